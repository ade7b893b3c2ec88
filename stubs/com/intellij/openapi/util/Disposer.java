// Stand-in of the IDE host's API.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new HashMap<>();
  private static final Set<Disposable> ourDisposed = new HashSet<>();

  public static void register(Disposable parent, Disposable child) {
    // Unlike the platform, registering under an already disposed parent is accepted without error.
    ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
  }

  public static void dispose(Disposable disposable) {
    ourChildren.getOrDefault(disposable, List.of()).forEach(Disposer::dispose);
    disposable.dispose();
    ourDisposed.add(disposable);
  }

  public static boolean isDisposed(Disposable disposable) {
    return ourDisposed.contains(disposable);
  }
}
