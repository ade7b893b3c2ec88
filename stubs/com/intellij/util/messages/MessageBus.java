// Stand-in of the IDE host's API.
package com.intellij.util.messages;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBus {
  private final Map<Class<?>, List<Object>> mySubscribers = new HashMap<>();

  public <L> void subscribe(Topic<L> topic, L listener) {
    // Keyed by listener class here; the platform matches subscribers by Topic object.
    mySubscribers.computeIfAbsent(topic.myListenerClass, c -> new ArrayList<>()).add(listener);
  }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> c = topic.myListenerClass;
    return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (proxy, method, args) -> {
      for (Object listener : mySubscribers.getOrDefault(c, List.of())) {
        method.invoke(listener, args);
      }
      return null;
    }));
  }
}
