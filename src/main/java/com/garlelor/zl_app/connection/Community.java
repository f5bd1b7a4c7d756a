package com.garlelor.zl_app.connection;

import android.content.Context;

import com.garlelor.zl_app.net_port.WSError;
import com.nortetix.ydg.corporate.Achievement;
import com.nortetix.ydg.corporate.ScoreLevel;
import com.nortetix.ydg.funciton.Card;
import com.nortetix.ydg.funciton.EmploymentPolicy;
import com.nortetix.ydg.funciton.Friend;
import com.nortetix.ydg.funciton.Job;
import com.nortetix.ydg.funciton.LifeShow;
import com.nortetix.ydg.funciton.LlkcBody;
import com.nortetix.ydg.funciton.Train;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of its community server: one call per method, each a POST of form fields to
 * SERVER/NAME answered with a JSON object ("Stat" 0 = done, "Msg", and "List" or "User"). The
 * server's address is the system property ydg.server (default http://127.0.0.1:8686). Calls
 * without an account argument use the signed-in account of LlkcBody.
 */
public class Community {

	private static Community instance;

	private Community() {
	}

	public static synchronized Community getInstance(Context context) {
		if (instance == null) {
			instance = new Community();
		}
		return instance;
	}

	/** Signs in: the account's member data, or WSError with the server's message when refused. */
	public Friend login(String user, String pwd) throws JSONException, WSError {
		JSONObject answer = request("login", "user", user, "pwd", pwd);
		if (answer.getInt("Stat") != 0) {
			throw new WSError(answer.getString("Msg"));
		}
		return new Friend(answer.getJSONObject("User"));
	}

	public List<Friend> getFriendList(String user, String pwd) throws JSONException {
		return Friend.getFriendList(read("friends", "user", user, "pwd", pwd).getJSONArray("List"), user);
	}

	public List<LifeShow> getLifeShow(String page) throws JSONException {
		return LifeShow.getLifeShowList(read("lifeshow", "user", LlkcBody.USER_ACCOUNT, "pwd", LlkcBody.PASS_ACCOUNT,
				"page", page).getJSONArray("List"));
	}

	/** type "1" a comment on dynamicId (uid: the member replied to, "0" for none), "2" a praise. */
	public boolean publishReview(String dynamicId, String uid, String content, String type) throws JSONException {
		return read("review", "user", LlkcBody.USER_ACCOUNT, "pwd", LlkcBody.PASS_ACCOUNT, "dynamicId", dynamicId,
				"uid", uid, "content", content, "type", type).getInt("Stat") == 0;
	}

	public List<Achievement> getAchievementListTask(String user, String pwd) throws JSONException {
		return Achievement.getAchievementList(read("badges", "user", user, "pwd", pwd).getJSONArray("List"));
	}

	/** Saves the chosen badges (comma list); the answer is {"Stat", "Msg"}. */
	public JSONObject getTaskOPerateBadge(String user, String pwd, String badgeIds) throws JSONException, WSError {
		return request("savebadges", "user", user, "pwd", pwd, "badgeIds", badgeIds);
	}

	/** The score changes an operation earns the account. */
	public List<ScoreLevel> getTaskOperate(String name, String pwd, String opNumber) throws JSONException {
		return ScoreLevel.getScoreList(read("score", "user", name, "pwd", pwd, "opNumber", opNumber).optJSONArray("List"));
	}

	public List<EmploymentPolicy> getEmploymentPolicyList(String page, String city) throws JSONException {
		return EmploymentPolicy.getPolicyList(read("policies", "page", page, "city", city).getJSONArray("List"));
	}

	/** The training organisations, a page at a time. */
	public List<Train> getFindTrainingList(String page) throws JSONException {
		return Train.getFindTrainingList(read("trainings", "page", page).getJSONArray("List"));
	}

	/** The projects of a training organisation. */
	public List<Train> getFindTrainingDetail(String organId) throws JSONException {
		return Train.getFindTrainingList(read("training", "organId", organId).getJSONArray("List"));
	}

	/** The training projects of a hot category (a ClsId) for the city. */
	public List<Train> getHotClassList(String clsId, String city) throws JSONException {
		return Train.getFindTrainingList(read("hotclass", "clsId", clsId, "city", city).getJSONArray("List"));
	}

	public Boolean findTrainingApply(String name, String age, String phone, String email, String pxxm, String pxgz,
			String pxjg) throws JSONException {
		return read("apply", "name", name, "age", age, "phone", phone, "email", email, "pxxm", pxxm, "pxgz", pxgz,
				"pxjg", pxjg).getInt("Stat") == 0;
	}

	/** The cards on sale. */
	public List<Card> buyCardList() throws JSONException {
		return Card.getCardList(read("cards").getJSONArray("List"));
	}

	/** The signed-in account's cards. */
	public List<Card> myCardList() throws JSONException {
		return Card.getCardList(read("mycards", "user", LlkcBody.USER_ACCOUNT, "pwd", LlkcBody.PASS_ACCOUNT)
				.getJSONArray("List"));
	}

	/** Buys a card for the signed-in account, paid by the phone number. */
	public Boolean buyCardPhone(String cardId, String phone) throws JSONException {
		return read("buycard", "user", LlkcBody.USER_ACCOUNT, "pwd", LlkcBody.PASS_ACCOUNT, "cardId", cardId, "phone",
				phone).getInt("Stat") == 0;
	}

	/**
	 * Jobs of a city matching the keyword, a page at a time; salary, trade, type and date are
	 * further filters, sent as given.
	 */
	public List<Job> getAdvancedList2(String city, String page, String salary, String trade, String type, String date,
			String keyword) throws JSONException {
		return Job.getJobList(read("jobs", "city", city, "page", page, "salary", salary, "trade", trade, "type", type,
				"date", date, "keyword", keyword).getJSONArray("List"));
	}

	/** request for the callers that only handle JSONException: a failed call is one too. */
	private JSONObject read(String call, String... fields) throws JSONException {
		try {
			return request(call, fields);
		} catch (WSError e) {
			throw new JSONException(e.getMessage());
		}
	}

	/** POSTs the fields (name, value, ...) to SERVER/call and reads the JSON answer. */
	private JSONObject request(String call, String... fields) throws JSONException, WSError {
		StringBuilder form = new StringBuilder();
		try {
			for (int i = 0; i + 1 < fields.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			URL url = new URL(System.getProperty("ydg.server", "http://127.0.0.1:8686") + "/" + call);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new WSError("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			throw new WSError(e.toString());
		}
	}
}
