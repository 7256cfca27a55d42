package com.welvilin.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in controllers of the forum (see {@link StubServer}): threads with their floors and
 * the replies under each floor, favourites and daily sign-ins, kept in memory and seeded with a few
 * threads per section. Lists page by 10; a page of 0 or less is page 1.
 */
final class ForumApi {

	static final int PAGE_SIZE = 10;
	static final String[][] SECTIONS = { { "2", "综合讨论" }, { "5", "宝宝军团" }, { "11", "产品建议" },
			{ "12", "银行理财" }, { "13", "基金" } };

	/** One post: the opening post of a thread (pid "0"), a floor, or a reply under a floor. */
	static class Post {
		String pid;
		String tid;
		String uid;
		String username;
		String content;
		String time;
		final List<Post> replies = new ArrayList<Post>();
	}

	static class Topic {
		String tid;
		String fid;
		String subject;
		int digest;
		int topped;
		int hits;
		long created;
		long lastpost;
		String lastpostTime;
		String lastpostUsername;
		String lastpostUserid;
		/** Floor 0 is the opening post. */
		final List<Post> floors = new ArrayList<Post>();
	}

	static class Fav {
		String logid;
		String uid;
		String tid;
		String time;
	}

	private final StubServer s;
	private final Map<String, Topic> threads = new LinkedHashMap<String, Topic>();
	private final List<Fav> favs = new ArrayList<Fav>();
	/** uid → the day of the last sign-in. */
	private final Map<String, String> signins = new HashMap<String, String>();
	private int nextId = 1;
	private long seq = 0;

	private ForumApi(StubServer s) {
		this.s = s;
		seed();
	}

	static void register(StubServer s) {
		final ForumApi f = new ForumApi(s);
		s.on("index", "", r -> f.list(r, null));
		s.on("thread", "", r -> f.list(r, r.param("fid", "")));
		s.on("read", "", f::read);
		s.on("post", "doadd", f::add);
		s.on("post", "doreply", f::reply);
		s.on("mylike", "doLike", f::like);
		s.on("mylike", "", f::myFavs);
		s.on("mylike", "doDelLike", f::delFav);
		s.on("article", "", f::myThreads);
		s.on("article", "reply", f::myReplies);
		s.on("article", "deleteArticle", f::deleteThread);
		s.on("article", "deleteReply", f::deleteReply);
		s.on("userinfo", "registration", f::registration);
	}

	private void seed() {
		String[][] seeds = {
				{ "5", "余额宝收益又降了，大家都转去哪了？", "七日年化跌破3%，有没有更好的选择？" },
				{ "5", "宝宝类产品T+0赎回额度汇总", "整理了一下各家宝宝的快速赎回额度。" },
				{ "5", "零钱理财怎么分配比较好", "工资到账后分几个宝宝放，大家怎么做的？" },
				{ "5", "新人报到，请多指教", "刚开始理财，先从宝宝买起。" },
				{ "12", "银行理财到期后资金多久到账", "上周到期的产品今天还没到账。" },
				{ "12", "保本和非保本理财怎么选", "风险承受能力一般，求建议。" },
				{ "12", "大额存单和理财产品比较", "利率差不多的话哪个更划算？" },
				{ "12", "周末买银行理财划算吗", "周五买和周一买收益有区别吗？" },
				{ "13", "基金定投坚持了两年的心得", "定投最重要的是坚持，分享一下我的经验。" },
				{ "13", "货币基金和债券基金的区别", "新手求科普。" },
				{ "13", "指数基金应该怎么选", "沪深300还是中证500？" },
				{ "13", "基金赎回费怎么算", "持有不满一年赎回费好高。" } };
		for (int i = 0; i < seeds.length; i++) {
			Topic t = newThread(seeds[i][0], seeds[i][1], seeds[i][2], "0", "蛋蛋小编");
			t.digest = i % 4 == 0 ? 1 : 0;
			t.topped = i == 0 ? 1 : 0;
		}
	}

	private synchronized Topic newThread(String fid, String subject, String content, String uid, String username) {
		Topic t = new Topic();
		t.tid = String.valueOf(nextId++);
		t.fid = fid;
		t.subject = subject;
		t.created = ++seq;
		Post p = newPost(t, "0", uid, username, content);
		t.floors.add(p);
		touch(t, p);
		threads.put(t.tid, t);
		return t;
	}

	private Post newPost(Topic t, String pid, String uid, String username, String content) {
		Post p = new Post();
		p.pid = pid != null ? pid : String.valueOf(nextId++);
		p.tid = t.tid;
		p.uid = uid;
		p.username = username;
		p.content = content;
		p.time = now();
		return p;
	}

	private void touch(Topic t, Post p) {
		t.lastpost = ++seq;
		t.lastpostTime = p.time;
		t.lastpostUsername = p.username;
		t.lastpostUserid = p.uid;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static int page(Request r) {
		return Math.max(1, r.intParam("page", 1));
	}

	private static <T> List<T> pageOf(List<T> all, int page) {
		int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static String forumName(String fid) {
		for (String[] section : SECTIONS) {
			if (section[0].equals(fid)) {
				return section[1];
			}
		}
		return "综合讨论";
	}

	private static int replyCount(Topic t) {
		int n = t.floors.size() - 1;
		for (Post floor : t.floors) {
			n += floor.replies.size();
		}
		return n;
	}

	private String avatar(String uid) {
		Store.User u = s.store.users.get(uid);
		return u != null && u.info.getString("avatar") != null ? u.info.getString("avatar") : "";
	}

	/** c=index (all sections) and c=thread (one section): newest reply first, or newest post first with orderby=postdate. */
	private synchronized Object list(Request r, String fid) {
		List<Topic> all = new ArrayList<Topic>();
		for (Topic t : threads.values()) {
			if ((fid == null || fid.equals(t.fid)) && (!"digest".equals(r.param("tab")) || t.digest == 1)) {
				all.add(t);
			}
		}
		final boolean byPost = "postdate".equals(r.param("orderby"));
		all.sort(Comparator.comparingLong((Topic t) -> byPost ? t.created : t.lastpost).reversed());
		JSONArray data = new JSONArray();
		for (Topic t : pageOf(all, page(r))) {
			JSONObject o = new JSONObject(true);
			o.put("tid", t.tid);
			o.put("fid", t.fid);
			o.put("subject", t.subject);
			o.put("desc", t.floors.get(0).content);
			o.put("thumb", "");
			o.put("digest", t.digest);
			o.put("topped", t.topped);
			o.put("replies", replyCount(t));
			o.put("hits", t.hits);
			o.put("like_count", likeCount(t.tid));
			o.put("created_time", t.floors.get(0).time);
			o.put("created_username", t.floors.get(0).username);
			o.put("created_userid", t.floors.get(0).uid);
			o.put("created_avatar", avatar(t.floors.get(0).uid));
			o.put("lastpost_time", t.lastpostTime);
			o.put("lastpost_username", t.lastpostUsername);
			o.put("lastpost_userid", t.lastpostUserid);
			data.add(o);
		}
		JSONObject answer = StubServer.ok(data);
		if (fid == null) {
			JSONArray nav = new JSONArray();
			for (String[] section : SECTIONS) {
				int n = 0;
				for (Topic t : threads.values()) {
					n += t.fid.equals(section[0]) ? 1 : 0;
				}
				JSONObject o = new JSONObject(true);
				o.put("fid", section[0]);
				o.put("name", section[1]);
				o.put("threads", n);
				nav.add(o);
			}
			answer.put("nav", nav);
		}
		return answer;
	}

	private int likeCount(String tid) {
		int n = 0;
		for (Fav f : favs) {
			n += f.tid.equals(tid) ? 1 : 0;
		}
		return n;
	}

	private Fav fav(String uid, String tid) {
		for (Fav f : favs) {
			if (f.uid.equals(uid) && f.tid.equals(tid)) {
				return f;
			}
		}
		return null;
	}

	private static String shareUrl(Topic t) {
		return "http://203.0.113.1:8088/index.php?m=bbs&c=read&tid=" + t.tid;
	}

	/** c=read: the floors of a thread, page by page; floor 0 is the opening post. */
	private synchronized Object read(Request r) {
		Topic t = threads.get(r.param("tid"));
		if (t == null) {
			return StubServer.fail("帖子不存在");
		}
		Store.User u = s.store.user(r);
		int page = page(r);
		if (page == 1) {
			t.hits++;
		}
		JSONArray data = new JSONArray();
		int index = (page - 1) * PAGE_SIZE;
		for (Post floor : pageOf(t.floors, page)) {
			JSONObject o = new JSONObject(true);
			JSONArray replies = new JSONArray();
			for (Post reply : floor.replies) {
				JSONObject ro = new JSONObject(true);
				ro.put("fid", t.fid);
				ro.put("pid", reply.pid);
				ro.put("tid", t.tid);
				ro.put("content", reply.content);
				ro.put("created_time", reply.time);
				ro.put("created_avatar", avatar(reply.uid));
				ro.put("created_userid", reply.uid);
				ro.put("created_username", reply.username);
				replies.add(ro);
			}
			o.put("replylist", replies);
			o.put("fid", t.fid);
			o.put("forumname", forumName(t.fid));
			o.put("subject", t.subject);
			JSONArray des = new JSONArray();
			JSONObject text = new JSONObject(true);
			text.put("text", floor.content);
			text.put("src", "");
			des.add(text);
			o.put("des", des);
			o.put("created_level", "1");
			o.put("created_username", floor.username);
			o.put("pid", floor.pid);
			o.put("created_avatar", avatar(floor.uid));
			o.put("topped", t.topped);
			o.put("hits", t.hits);
			o.put("like_count", likeCount(t.tid));
			o.put("replies", index == 0 ? replyCount(t) : floor.replies.size());
			o.put("created_userid", floor.uid);
			o.put("lou", index == 0 ? "楼主" : (index + 1) + "楼");
			o.put("is_like", u != null && fav(u.uid, t.tid) != null ? "1" : "0");
			o.put("tid", t.tid);
			o.put("created_time", floor.time);
			o.put("disabled", "0");
			o.put("created_level_title", "新手上路");
			o.put("url", shareUrl(t));
			data.add(o);
			index++;
		}
		return StubServer.ok(data);
	}

	/** post&a=doadd: a new thread in section fid. */
	private Object add(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		String title = r.param("atc_title", "").trim();
		if (title.length() == 0) {
			return StubServer.fail("标题不能为空");
		}
		Topic t = newThread(r.param("fid", "2"), title, r.param("atc_content", ""), u.uid, u.username);
		JSONObject data = new JSONObject(true);
		data.put("tid", t.tid);
		return StubServer.ok(data);
	}

	/** post&a=doreply: _getJson=1 adds a floor to thread tid, _getJson=2 a reply under floor pid. */
	private synchronized Object reply(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		Topic t = threads.get(r.param("tid"));
		String content = r.param("atc_content", "");
		if (t == null) {
			return StubServer.fail("帖子不存在");
		}
		if (content.trim().length() == 0) {
			return StubServer.fail("内容不能为空");
		}
		Post floor = null;
		if ("2".equals(r.param("_getJson"))) {
			for (int i = 1; i < t.floors.size(); i++) {
				if (t.floors.get(i).pid.equals(r.param("pid"))) {
					floor = t.floors.get(i);
				}
			}
			if (floor == null) {
				return StubServer.fail("楼层不存在");
			}
		}
		Post p = newPost(t, null, u.uid, u.username, content);
		if (floor != null) {
			floor.replies.add(p);
		} else {
			t.floors.add(p);
		}
		touch(t, p);
		JSONObject data = new JSONObject(true);
		data.put("pid", p.pid);
		return StubServer.ok(data);
	}

	/** mylike&a=doLike: is_like "1" takes thread fromid out of the favourites, otherwise puts it in. */
	private synchronized Object like(Request r) {
		Store.User u = s.store.user(r);
		Topic t = threads.get(r.param("fromid"));
		if (u == null || t == null) {
			JSONObject answer = StubServer.fail(u == null ? "请先登录" : "帖子不存在");
			answer.put("faved", "0");
			return answer;
		}
		Fav f = fav(u.uid, t.tid);
		if ("1".equals(r.param("is_like"))) {
			favs.remove(f);
			f = null;
		} else if (f == null) {
			f = new Fav();
			f.logid = String.valueOf(nextId++);
			f.uid = u.uid;
			f.tid = t.tid;
			f.time = now();
			favs.add(0, f);
		}
		JSONObject answer = StubServer.ok("");
		answer.put("faved", f != null ? "1" : "0");
		return answer;
	}

	/** c=mylike: the user's favourites, newest first. */
	private synchronized Object myFavs(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		List<Fav> mine = new ArrayList<Fav>();
		for (Fav f : favs) {
			if (f.uid.equals(u.uid) && threads.containsKey(f.tid)) {
				mine.add(f);
			}
		}
		JSONArray data = new JSONArray();
		for (Fav f : pageOf(mine, page(r))) {
			Topic t = threads.get(f.tid);
			JSONObject o = new JSONObject(true);
			o.put("username", t.floors.get(0).username);
			o.put("avatar", avatar(t.floors.get(0).uid));
			o.put("uid", t.floors.get(0).uid);
			o.put("tid", t.tid);
			o.put("forumname", forumName(t.fid));
			o.put("subject", t.subject);
			o.put("replies", replyCount(t));
			o.put("logid", f.logid);
			o.put("url", shareUrl(t));
			o.put("created_time", f.time);
			data.add(o);
		}
		return StubServer.ok(data);
	}

	/** mylike&a=doDelLike: removes the user's favourite logid. */
	private synchronized Object delFav(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		for (Fav f : favs) {
			if (f.logid.equals(r.param("logid")) && f.uid.equals(u.uid)) {
				favs.remove(f);
				return StubServer.ok("");
			}
		}
		return StubServer.fail("收藏不存在");
	}

	/** c=article: the threads the user started, newest first. */
	private synchronized Object myThreads(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		List<Topic> mine = new ArrayList<Topic>();
		for (Topic t : threads.values()) {
			if (t.floors.get(0).uid.equals(u.uid)) {
				mine.add(0, t);
			}
		}
		JSONArray data = new JSONArray();
		for (Topic t : pageOf(mine, page(r))) {
			JSONObject o = new JSONObject(true);
			o.put("tid", t.tid);
			o.put("fid", t.fid);
			o.put("subject", t.subject);
			o.put("desc", t.floors.get(0).content);
			o.put("forumname", forumName(t.fid));
			o.put("created_userid", u.uid);
			o.put("created_avatar", avatar(u.uid));
			o.put("created_username", u.username);
			o.put("replies", replyCount(t));
			o.put("created_time", t.floors.get(0).time);
			data.add(o);
		}
		return StubServer.ok(data);
	}

	/** article&a=reply: the user's floors and replies, newest first. */
	private synchronized Object myReplies(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		List<Post> mine = new ArrayList<Post>();
		for (Topic t : threads.values()) {
			for (int i = 1; i < t.floors.size(); i++) {
				Post floor = t.floors.get(i);
				if (floor.uid.equals(u.uid)) {
					mine.add(floor);
				}
				for (Post reply : floor.replies) {
					if (reply.uid.equals(u.uid)) {
						mine.add(reply);
					}
				}
			}
		}
		mine.sort(Comparator.comparingInt((Post p) -> Integer.parseInt(p.pid)).reversed());
		JSONArray data = new JSONArray();
		for (Post p : pageOf(mine, page(r))) {
			Topic t = threads.get(p.tid);
			JSONObject o = new JSONObject(true);
			o.put("tid", t.tid);
			o.put("fid", t.fid);
			o.put("pid", p.pid);
			o.put("subject", t.subject);
			o.put("forumname", forumName(t.fid));
			o.put("replies", replyCount(t));
			o.put("reply_avatar", avatar(u.uid));
			o.put("reply_content", p.content);
			o.put("reply_time", p.time);
			o.put("reply_userid", u.uid);
			o.put("reply_username", u.username);
			data.add(o);
		}
		return StubServer.ok(data);
	}

	/** article&a=deleteArticle: removes a thread the user started. */
	private synchronized Object deleteThread(Request r) {
		Store.User u = s.store.user(r);
		Topic t = threads.get(r.param("tid"));
		if (u == null || t == null || !t.floors.get(0).uid.equals(u.uid)) {
			return StubServer.fail("删除失败");
		}
		threads.remove(t.tid);
		return StubServer.ok("");
	}

	/** article&a=deleteReply: removes a floor or reply pid the user wrote. */
	private synchronized Object deleteReply(Request r) {
		Store.User u = s.store.user(r);
		String pid = r.param("pid", "");
		for (Topic t : threads.values()) {
			for (int i = 1; i < t.floors.size(); i++) {
				Post floor = t.floors.get(i);
				if (floor.pid.equals(pid) && u != null && floor.uid.equals(u.uid)) {
					t.floors.remove(i);
					return StubServer.ok("");
				}
				for (Post reply : floor.replies) {
					if (reply.pid.equals(pid) && u != null && reply.uid.equals(u.uid)) {
						floor.replies.remove(reply);
						return StubServer.ok("");
					}
				}
			}
		}
		return StubServer.fail("删除失败");
	}

	/** userinfo&a=registration: one sign-in per user and day. */
	private synchronized Object registration(Request r) {
		Store.User u = s.store.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (today.equals(signins.get(u.uid))) {
			return StubServer.fail("今天已经签到过了");
		}
		signins.put(u.uid, today);
		JSONObject data = new JSONObject(true);
		data.put("msg", "签到成功");
		return StubServer.ok(data);
	}
}
