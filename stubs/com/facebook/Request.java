// Stand-in for the Facebook Android SDK 3.x used by this app. Nothing goes over the network:
// executeAsync answers the request from a small in-memory graph (Request.StubGraph) on a
// background thread and calls the p_Callback on the main thread. Only the requests FBUtils makes
// are known: GET me, GET me/friends, POST me/feed, GET/POST me/albums, POST <album>/photos and
// POST me/photos.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session m_Session;
	private final String m_GraphPath;
	private final Bundle m_Parameters;
	private final HttpMethod m_HttpMethod;
	private final Callback m_Callback;
	private GraphObject m_GraphObject;

	public Request(Session p_Session, String p_GraphPath, Bundle p_Parameters,
			HttpMethod p_HttpMethod, Callback p_Callback) {
		m_Session = p_Session;
		m_GraphPath = p_GraphPath;
		m_Parameters = (p_Parameters == null) ? new Bundle() : p_Parameters;
		m_HttpMethod = (p_HttpMethod == null) ? HttpMethod.GET : p_HttpMethod;
		m_Callback = p_Callback;
	}

	public static Request newMeRequest(Session p_Session, final GraphUserCallback p_Callback) {
		return new Request(p_Session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject go = response.getGraphObject();
				if (p_Callback != null) {
					p_Callback.onCompleted(go == null ? null : go.cast(GraphUser.class), response);
				}
			}
		});
	}

	/** Each friend carries "id", "name" and "installed" (a Boolean). */
	public static Request newMyFriendsRequestWithInstalled(Session p_Session,
			final GraphUserListCallback p_Callback) {
		return new Request(p_Session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				List<GraphUser> users = null;
				GraphObject go = response.getGraphObject();
				if (go != null) {
					users = new ArrayList<GraphUser>();
					JSONArray data = go.getInnerJSONObject().optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						users.add(toGraphObject(data.optJSONObject(i)).cast(GraphUser.class));
					}
				}
				if (p_Callback != null) {
					p_Callback.onCompleted(users, response);
				}
			}
		});
	}

	public static Request newStatusUpdateRequest(Session p_Session, String p_Message,
			Callback p_Callback) {
		Bundle parameters = new Bundle();
		parameters.putString("message", p_Message);
		return new Request(p_Session, "me/feed", parameters, HttpMethod.POST, p_Callback);
	}

	public static Request newGraphPathRequest(Session p_Session, String p_GraphPath,
			Callback p_Callback) {
		return new Request(p_Session, p_GraphPath, null, HttpMethod.GET, p_Callback);
	}

	/** The graph object's properties are the fields of the POST. */
	public static Request newPostRequest(Session p_Session, String p_GraphPath,
			GraphObject p_GraphObject, Callback p_Callback) {
		Request request = new Request(p_Session, p_GraphPath, null, HttpMethod.POST, p_Callback);
		request.m_GraphObject = p_GraphObject;
		return request;
	}

	/** Answers on a background thread; the callback runs on the main thread. */
	public void executeAsync() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = StubGraph.answer(Request.this);
				if (m_Callback != null) {
					Session.postToMain(new Runnable() {
						@Override
						public void run() {
							m_Callback.onCompleted(response);
						}
					});
				}
			}
		}, "FacebookStubRequest");
		thread.setDaemon(true);
		thread.start();
	}

	/** A field of the request: from the graph object (newPostRequest) or the parameters. */
	@SuppressWarnings("deprecation")
	private Object field(String p_Name) {
		if (m_GraphObject != null && m_GraphObject.getProperty(p_Name) != null) {
			return m_GraphObject.getProperty(p_Name);
		}
		return m_Parameters.get(p_Name);
	}

	private static GraphObject toGraphObject(JSONObject p_Json) {
		GraphObject go = GraphObject.Factory.create();
		if (p_Json != null) {
			Iterator<String> keys = p_Json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				go.setProperty(key, p_Json.opt(key));
			}
		}
		return go;
	}

	/**
	 * The stand-in's in-memory graph, static so tests can set it up and look at what was posted.
	 * One user ("me"), its friends, its status updates, albums and photos.
	 */
	public static final class StubGraph {

		/** A posted photo. albumId is null for me/photos. */
		public static final class Photo {
			public final String id;
			public final String albumId;
			public final String message;
			public final Object picture;

			Photo(String p_Id, String p_AlbumId, String p_Message, Object p_Picture) {
				id = p_Id;
				albumId = p_AlbumId;
				message = p_Message;
				picture = p_Picture;
			}
		}

		public static final String DEFAULT_USER_ID = "100000000000001";
		public static final String DEFAULT_USER_NAME = "Stub User";

		private static String s_UserId = DEFAULT_USER_ID;
		private static String s_UserName = DEFAULT_USER_NAME;
		private static final List<JSONObject> s_Friends = new ArrayList<JSONObject>();
		private static final List<String> s_Statuses = new ArrayList<String>();
		private static final Map<String, String> s_Albums = new LinkedHashMap<String, String>();
		private static final List<Photo> s_Photos = new ArrayList<Photo>();
		private static int s_NextId = 1;

		private StubGraph() {
		}

		/** The signed-in user that "me" answers with. */
		public static synchronized void setUser(String p_Id, String p_Name) {
			s_UserId = p_Id;
			s_UserName = p_Name;
		}

		public static synchronized void addFriend(String p_Id, String p_Name, boolean p_bInstalled) {
			JSONObject friend = new JSONObject();
			try {
				friend.put("id", p_Id);
				friend.put("name", p_Name);
				friend.put("installed", p_bInstalled);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			s_Friends.add(friend);
		}

		/** The status updates posted so far, oldest first. */
		public static synchronized List<String> getStatusMessages() {
			return new ArrayList<String>(s_Statuses);
		}

		/** The albums made so far, id to name, oldest first. */
		public static synchronized Map<String, String> getAlbums() {
			return new LinkedHashMap<String, String>(s_Albums);
		}

		/** The photos posted so far, oldest first. */
		public static synchronized List<Photo> getPhotos() {
			return new ArrayList<Photo>(s_Photos);
		}

		/**
		 * Back to the defaults: default user, no friends, nothing posted, and no active session.
		 * The cached token in SharedPreferences is left alone.
		 */
		public static synchronized void reset() {
			s_UserId = DEFAULT_USER_ID;
			s_UserName = DEFAULT_USER_NAME;
			s_Friends.clear();
			s_Statuses.clear();
			s_Albums.clear();
			s_Photos.clear();
			s_NextId = 1;
			Session.setActiveSession(null);
		}

		static synchronized Response answer(Request p_Request) {
			String path = (p_Request.m_GraphPath == null) ? "" : p_Request.m_GraphPath;
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			boolean post = (p_Request.m_HttpMethod == HttpMethod.POST);
			Session session = p_Request.m_Session;

			if (session == null || !session.isOpened()) {
				return error(190, "no open session");
			}
			if (post && !session.getPermissions().contains("publish_actions")) {
				return error(200, "publish_actions is needed");
			}
			try {
				if (!post && path.equals("me")) {
					return answer(new JSONObject().put("id", s_UserId).put("name", s_UserName));
				} else if (!post && path.equals("me/friends")) {
					JSONArray data = new JSONArray();
					for (JSONObject friend : s_Friends) {
						data.put(new JSONObject(friend.toString()));
					}
					return answer(new JSONObject().put("data", data));
				} else if (post && path.equals("me/feed")) {
					return postStatus(p_Request);
				} else if (!post && path.equals("me/albums")) {
					JSONArray data = new JSONArray();
					for (Map.Entry<String, String> album : s_Albums.entrySet()) {
						data.put(new JSONObject().put("id", album.getKey())
								.put("name", album.getValue()));
					}
					return answer(new JSONObject().put("data", data));
				} else if (post && path.equals("me/albums")) {
					Object name = p_Request.field("name");
					if (name == null) {
						return error(100, "album name missing");
					}
					String id = newId();
					s_Albums.put(id, name.toString());
					return answer(new JSONObject().put("id", id));
				} else if (post && path.endsWith("/photos")) {
					return postPhoto(p_Request, path.substring(0, path.length() - "/photos".length()));
				}
			} catch (Exception e) {
				return error(100, e.toString());
			}
			return error(100, "unknown request " + p_Request.m_HttpMethod + " " + path);
		}

		/** The same text as the last status update is refused with code 506. */
		private static Response postStatus(Request p_Request) throws Exception {
			Object message = p_Request.field("message");
			if (message == null || message.toString().length() == 0) {
				return error(100, "message missing");
			}
			if (!s_Statuses.isEmpty()
					&& s_Statuses.get(s_Statuses.size() - 1).equals(message.toString())) {
				return error(506, "duplicate status message");
			}
			s_Statuses.add(message.toString());
			return answer(new JSONObject().put("id", s_UserId + "_" + newId()));
		}

		private static Response postPhoto(Request p_Request, String p_Album) throws Exception {
			String albumId = null;
			if (!p_Album.equals("me")) {
				if (!s_Albums.containsKey(p_Album)) {
					return error(100, "unknown album " + p_Album);
				}
				albumId = p_Album;
			}
			Object picture = p_Request.field("picture");
			if (picture == null) {
				return error(100, "picture missing");
			}
			Object message = p_Request.field("message");
			String id = newId();
			s_Photos.add(new Photo(id, albumId, message == null ? null : message.toString(), picture));
			return answer(new JSONObject().put("id", id));
		}

		private static String newId() {
			return String.valueOf(s_NextId++);
		}

		private static Response answer(JSONObject p_Json) {
			return new Response(toGraphObject(p_Json), null);
		}

		private static Response error(int p_Code, String p_Message) {
			return new Response(null, new FacebookRequestError(p_Code, p_Message));
		}
	}
}
