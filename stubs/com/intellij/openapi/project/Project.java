// Stand-in of the IDE host's API.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.Topic;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

public class Project {
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final MessageBus myMessageBus = new MessageBus();

  @SuppressWarnings("unchecked")
  public Project() {
    try {
      String pluginXml = Project.class.getResource("/META-INF/plugin.xml").toString();
      // Listeners are created eagerly here; the platform creates declared listeners lazily, on
      // first message.
      NodeList listeners = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pluginXml).getElementsByTagName("listener");
      for (int i = 0; i < listeners.getLength(); i++) {
        Element listener = (Element)listeners.item(i);
        Topic<Object> topic = new Topic<>((Class<Object>)Class.forName(listener.getAttribute("topic")));
        myMessageBus.subscribe(topic, create(Class.forName(listener.getAttribute("class"))));
      }
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public <T> T getService(Class<T> serviceClass) {
    // Creates any class on demand; the platform serves only registered services.
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, this::create));
  }

  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  private Object create(Class<?> c) {
    try {
      Constructor<?> constructor = c.getConstructors()[0];
      return constructor.getParameterCount() == 0 ? constructor.newInstance() : constructor.newInstance(this);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
