// Stand-in for the Facebook Android SDK 3.x used by this app: a graph answer backed by an
// org.json.JSONObject. cast(Class) gives a java.lang.reflect.Proxy of the wanted interface whose
// getters read the property of the same name (getId() reads "id").
package com.facebook.model;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	/** The property's value (JSONObject, JSONArray, String, Boolean, number...), or null. */
	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	/** A view of the same properties as another GraphObject interface. */
	<T extends GraphObject> T cast(Class<T> graphObjectClass);

	final class Factory {
		private Factory() {
		}

		/** An empty GraphObject. */
		public static GraphObject create() {
			return wrap(GraphObject.class, new JSONObject());
		}

		private static <T extends GraphObject> T wrap(Class<T> p_Class, JSONObject p_Json) {
			Object proxy = Proxy.newProxyInstance(p_Class.getClassLoader(),
					new Class<?>[] { p_Class }, new Handler(p_Json));
			return p_Class.cast(proxy);
		}

		private static class Handler implements InvocationHandler {
			private final JSONObject m_Json;

			Handler(JSONObject p_Json) {
				m_Json = p_Json;
			}

			@Override
			public Object invoke(Object p_Proxy, Method p_Method, Object[] p_Args) {
				String name = p_Method.getName();
				int argCount = (p_Args == null) ? 0 : p_Args.length;

				if (p_Method.getDeclaringClass() == Object.class) {
					// Two views of the same JSONObject are equal.
					if (name.equals("equals")) {
						return p_Args[0] instanceof GraphObject
								&& ((GraphObject) p_Args[0]).getInnerJSONObject() == m_Json;
					} else if (name.equals("hashCode")) {
						return System.identityHashCode(m_Json);
					}
					return "GraphObject" + m_Json.toString();
				}
				if (name.equals("getInnerJSONObject") && argCount == 0) {
					return m_Json;
				} else if (name.equals("getProperty") && argCount == 1) {
					return get((String) p_Args[0]);
				} else if (name.equals("setProperty") && argCount == 2) {
					try {
						m_Json.put((String) p_Args[0], p_Args[1]);
					} catch (JSONException e) {
						throw new IllegalArgumentException(e);
					}
					return null;
				} else if (name.equals("cast") && argCount == 1) {
					@SuppressWarnings("unchecked")
					Class<? extends GraphObject> target = (Class<? extends GraphObject>) p_Args[0];
					return wrap(target, m_Json);
				} else if (name.startsWith("get") && name.length() > 3 && argCount == 0) {
					// getFooBar() reads "fooBar"
					String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
					return get(property);
				}
				throw new UnsupportedOperationException("GraphObject stand-in: " + name);
			}

			private Object get(String p_Name) {
				Object value = m_Json.opt(p_Name);
				return (value == JSONObject.NULL) ? null : value;
			}
		}
	}
}
