// Stand-in of the IDE host's API.
package com.intellij.util.messages;

public class Topic<L> {
  final Class<L> myListenerClass;

  public Topic(Class<L> listenerClass) {
    myListenerClass = listenerClass;
  }
}
