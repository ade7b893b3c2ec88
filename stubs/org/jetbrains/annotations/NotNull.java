// Stand-in of the IDE host's API.
package org.jetbrains.annotations;

public @interface NotNull {
}
