/*
 * Builds every server address the app requests, in one place. List, detail and search requests are
 * returned as KwUrl objects that carry a cache key and an expiry pair. Most of them go through
 * createKwUrl, which appends a parameter string to the list host and reuses that same string as
 * the cache key. Image and resource helpers return plain strings instead. Playback and
 * network-lookup addresses go through encryptOld: the query is DES-encrypted with KuwoDES,
 * Base64-encoded, and appended to OLD_HOST. Resource paths are encoded with a keyed Base64Coder
 * using SECRET_KEY.
 */
package cn.zenrevik.offprint.simplenetwork;

import cn.zenrevik.offprint.entity.RankType;
import cn.zenrevik.offprint.util.AppContext;
import cn.zenrevik.offprint.util.AppUtils;
import cn.zenrevik.offprint.util.Base64Coder;
import cn.zenrevik.offprint.util.KuwoDES;
import cn.zenrevik.offprint.util.StringUtil;

import java.net.URLEncoder;

/**
 * 整个程序与网络连接的URL形式将集中与此。重要核心类。
 */
public class UrlManager {
	private static final String BASE_HOST = "http://api.app-host.example/";

	private static final String BASE_SEARCH_HOST = "http://ts.app-host.example/service/search.v3.php?act=";

	// 最老的地址，好像有加密功能。
	private static final String OLD_HOST = "http://mobi.app-host.example/mobi.s?f=app&q=";

	// 排行位接口
	private static final String BASE_GETBOOK = "http://ts.app-host.example/service/getshare.php?act=getbook&id=";
	private static final String BASE_LIST_HOST = "http://ts.app-host.example/service/getlist.v31.php?act=";

	// 数据资源Host
	private static final String RES_BASE_HOST = "http://cdn.app-host.example/tingshu/";
	/**
	 * The resource, image, category-icon and welcome hosts are all derived from RES_BASE_HOST, so
	 * changing it moves all of them.
	 */
	private static final String RES_HOST = RES_BASE_HOST + "res/";
	// 书籍图片
	private static final String IMG_HOST = RES_BASE_HOST + "img/";
	// 首页分类大图标
	private static final String BASE_CATICON = RES_BASE_HOST + "elder_catimg/";
	// 首页分类二级列表页大图标
	private static final String CAT_HOST = RES_BASE_HOST + "alone_catimg/";

	private static final String WELCOME_HOST = RES_BASE_HOST + "welcome/";

	// 用户行为日志
	private static final String LOG_HOST = "http://log.app-host.example/service/log.php";

	/**
	 * 资源路径与请求参数加密用的密钥
	 */
	private static final String SECRET_KEY = "PLACEHOLDER_SECRET";
	private static final byte[] OLD_SECRET_KEY = "PLACEHOLDER_DES_KEY".getBytes();
	/**
	 * Computed once at class load and passed to KuwoDES.encrypt together with the key.
	 */
	private static final int OLD_SECRET_KEY_LENGTH = OLD_SECRET_KEY.length;

	// 外部资源，如书的封面，内容等
	public static String getResUrl(int id, String path) {
		// The decimal id is turned into its bytes, encoded with the key, and used as a single path
		// segment. For example, id 42 gives RES_HOST + encode("42") + "/" + path.
		StringBuilder sb = new StringBuilder(RES_HOST);
		byte[] bookId = String.valueOf(id).getBytes();
		if (bookId != null) {
			String bid = new String(Base64Coder.encode(bookId, bookId.length, SECRET_KEY));
			sb.append(bid).append("/");
			sb.append(path);
			return sb.toString();
		}
		return null;
	}

	/**
	 * The default expiry pair used by most cached requests; getSongList uses its own values and
	 * the search requests use zero.
	 */
	private static int DEFAULT_GRANU = 60;
	private static int DEFAULT_VALUE = 10;

	public static KwUrl getHottestList() {
		// Produces the URL BASE_LIST_HOST + "hot" with the cache key "hot".
		return createKwUrl("hot", DEFAULT_GRANU, DEFAULT_VALUE);
	}

	public static KwUrl getCategory(int catalogId) {
		StringBuilder param = new StringBuilder();
		// Catalog 5 gives "catlist&id=5", which serves as both the query and the cache key.
		param.append("catlist&id=").append(catalogId);
		return createKwUrl(param.toString(), DEFAULT_GRANU, DEFAULT_VALUE);
	}

	public static KwUrl getCategoryHome(String uid) {
		// Does not go through createKwUrl: the address is a path under BASE_HOST, and the cache
		// key is the raw uid.
		KwUrl kwUrl = new KwUrl();
		kwUrl.setCacheKey(uid);
		kwUrl.setExpireGranu(DEFAULT_GRANU);
		kwUrl.setExpireValue(DEFAULT_VALUE);
		kwUrl.setUrl(BASE_HOST + "gethome/alone/" + uid);
		return kwUrl;
	}

	public static KwUrl getBookDetails(int bookId) {
		KwUrl kwUrl = new KwUrl();
		// The cache key "getBook" + id differs from the URL, which uses the share endpoint.
		kwUrl.setCacheKey(CreateCacheKey("getBook" + bookId));
		kwUrl.setExpireGranu(DEFAULT_GRANU);
		kwUrl.setExpireValue(DEFAULT_VALUE);
		kwUrl.setUrl(BASE_GETBOOK + bookId);
		return kwUrl;
	}

	public static KwUrl getBooklist(int catalogid, RankType pagetype) {
		StringBuilder param = new StringBuilder();
		param.append("cat&id=").append(catalogid);
		param.append("&type=");
		// In this per-catalog variant EDITOR_REC maps to "rcmd", and every other type falls back
		// to "hot". For example, catalog 7 with LATEST gives "cat&id=7&type=new".
		switch (pagetype) {
		case HOT:
			param.append("hot");
			break;
		case LATEST:
			param.append("new");
			break;
		case EDITOR_REC:
			param.append("rcmd");
			break;
		default:
			param.append("hot");
			break;
		}
		return createKwUrl(param.toString(), DEFAULT_GRANU, DEFAULT_VALUE);
	}

	public static KwUrl getBooklist(RankType pagetype) {
		StringBuilder param = new StringBuilder();
		// The type code alone becomes the action name after "act=". Here EDITOR_REC maps to "erl",
		// and "rcmd" belongs to PRIVATE_REC.
		switch (pagetype) {
		case HOT:
			param.append("hot");
			break;
		case LATEST:
			param.append("new");
			break;
		case EDITOR_REC: // 编辑推荐
			param.append("erl");
			break;
		case DLOAD_WEEK:// 最多下载（周)
			param.append("rdlw");
			break;
		case DLOAD_MONTH:// 最多下载（月）
			param.append("rdlm");
			break;
		case PLAY_WEEK: // 最多播放（周）
			param.append("rplw");
			break;
		case PLAY_MONTH: // 最多播放（月）
			param.append("rplm");
			break;
		case PRIVATE_REC: // 个性化推荐
			param.append("rcmd");
			break;
		default:
			param.append("hot");
			break;
		}
		// The device id is part of the parameter string, so it also becomes part of the cache key:
		// each device caches its own ranking lists.
		param.append("&uid=").append(AppContext.DEVICE_ID);
		return createKwUrl(param.toString(), DEFAULT_GRANU, DEFAULT_VALUE);
	}

	/**
	 * 取热搜关键字
	 * 
	 * @return
	 */
	public static KwUrl getHotKey() {
		StringBuilder url = new StringBuilder();
		url.append(BASE_SEARCH_HOST);
		url.append("hot&size=200");
		KwUrl kwUrl = new KwUrl();
		// The fixed cache key and zero expiry mean this request is never served from a stored
		// copy.
		kwUrl.setCacheKey("SEARCH_HOT_KEY");
		kwUrl.setExpireGranu(0); // 无缓存
		kwUrl.setExpireValue(0);
		kwUrl.setUrl(url.toString());
		return kwUrl;
	}

	/**
	 * 返回一个查询关键字请求
	 * 
	 * @param keyword
	 * @return
	 */
	public static KwUrl getSearch(String keyword) {
		// A null or empty keyword returns null instead of a KwUrl, so callers must check the
		// result.
		if (StringUtil.isNullOrEmpty(keyword)) {
			return null;
		}

		StringBuilder url = new StringBuilder();
		url.append(BASE_SEARCH_HOST);
		url.append("q&q=");
		// If encoding throws, the keyword part stays empty and the URL ends at "q=".
		String encodeValue = "";
		try {
			encodeValue = URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		url.append(encodeValue);
		KwUrl kwUrl = new KwUrl();
		// Every keyword shares the one cache key "SEARCH", which only works because the expiry is
		// zero.
		kwUrl.setCacheKey("SEARCH");
		kwUrl.setExpireGranu(0); // 无缓存
		kwUrl.setExpireValue(0);
		kwUrl.setUrl(url.toString());
		return kwUrl;
	}

	/**
	 * 返回一个搜索联想词请求
	 * 
	 * @param keyword
	 * @return
	 */
	public static KwUrl getSearchSuggestionList(String keyword) {
		if (StringUtil.isNullOrEmpty(keyword)) {
			return null;
		}

		StringBuilder url = new StringBuilder();
		url.append(BASE_SEARCH_HOST);
		// Same construction as getSearch, but with the "expand" action and its own fixed cache
		// key.
		url.append("expand&q=");
		String encodeValue = "";
		try {
			encodeValue = URLEncoder.encode(keyword, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		url.append(encodeValue);
		KwUrl kwUrl = new KwUrl();
		kwUrl.setCacheKey("SEARCH_SUGGESTION_LIST");
		kwUrl.setExpireGranu(0); // 无缓存
		kwUrl.setExpireValue(0);
		kwUrl.setUrl(url.toString());
		return kwUrl;
	}

	/**
	 * 某书的声音列表。
	 * 
	 * @param catalogid
	 * @return
	 */
	public static KwUrl getSongList(int catalogid) {
		StringBuilder param = new StringBuilder();
		param.append("detail&id=").append(catalogid);
		// Uses a much longer expiry pair than the defaults, so track lists stay cached far longer
		// than rankings.
		return createKwUrl(param.toString(), 31536000, 1);
	}

	/**
	 * 返回书对应的封面
	 */
	public static String getBookCover(int bookId, String book) {
		// The last two digits of the id pick the image directory: id 1234 and name "abc" give
		// IMG_HOST + "34/abc.jpg". An empty name returns an empty string, not null.
		int dir = bookId % 100;
		StringBuilder sb = new StringBuilder(IMG_HOST);
		sb.append(dir).append("/");
		if (StringUtil.isNullOrEmpty(book)) {
			return StringUtil.Empty;
		}
		sb.append(book);
		sb.append(".jpg");
		return sb.toString();
	}

	/**
	 * 首页新增分类icon
	 * 
	 * @param imgUrl
	 *            图片
	 * @return
	 */
	public static String getCatIcon(String imgUrl) {
		// The argument is appended as-is, with no encoding.
		return CAT_HOST + imgUrl;
	}

	/**
	 * 首页分类大标签icon信息
	 * 
	 * @param name
	 *            图片
	 * @return
	 */
	public static String getHomeCatIcon(String name) {
		return BASE_CATICON + name;
	}

	/**
	 * 得到服务端欢迎图片配置信息参数
	 * 
	 * @return
	 */
	public static String getWelcomeImgInfo() {
		StringBuilder param = new StringBuilder();
		param.append(BASE_LIST_HOST);
		// Returns a plain string rather than a KwUrl, so no cache key or expiry is attached.
		param.append("startimg");
		return param.toString();
	}

	/**
	 * 返回后台欢迎图片Url
	 * 
	 * @param name
	 *            图片名称
	 * @return
	 */
	public static String getWelImgUrl(String name) {
		return WELCOME_HOST + name;
	}

	public static String getLogUrl() {
		return LOG_HOST;
	}

	/**
	 * 得到服务端当前时间
	 * 
	 * @return
	 */
	public static String getServerTime() {
		StringBuilder param = new StringBuilder();
		param.append(BASE_LIST_HOST);
		param.append("gettime");
		return param.toString();
	}

	/**
	 * 缓存的公共参数
	 */
	private static String mCommonParameter;

	private static String getCommonParams() {
		// Built only on first use, so later changes to the AppContext fields are not picked up.
		// The string begins with "&".
		if (StringUtil.isNullOrEmpty(mCommonParameter)) {
			StringBuilder sb = new StringBuilder();
			sb.append("&uid=").append(AppContext.DEVICE_ID);
			sb.append("&v=").append(AppContext.VERSION_NAME);
			sb.append("&ch=").append(AppContext.UMENG_CHANNEL_STR);
			mCommonParameter = sb.toString();
		}
		return mCommonParameter;
	}

	/**
	 * Identity mapping: the cache key is exactly the parameter string.
	 */
	private static String CreateCacheKey(String parameterString) {
		return parameterString;
	}

	private static KwUrl createKwUrl(String parameterString, int expireGranu, int expireValue) {
		KwUrl kwUrl = new KwUrl();
		kwUrl.setCacheKey(CreateCacheKey(parameterString));
		kwUrl.setExpireGranu(expireGranu);
		kwUrl.setExpireValue(expireValue);
		kwUrl.setUrl(createRequestParameter(parameterString));
		return kwUrl;
	}

	/**
	 * The parameter is appended directly after "act=", so it must begin with the action name.
	 */
	private static String createRequestParameter(String parameterString) {
		StringBuilder sb = new StringBuilder(BASE_LIST_HOST);
		sb.append(parameterString);
		return sb.toString();
	}

	/**
	 * 字符串加密
	 * 
	 * @param input
	 * @return
	 */
	public static String encrypt(String input) {
		// Uses the platform default charset for the bytes before encoding with the key.
		byte[] temp = input.getBytes();
		return new String(Base64Coder.encode(temp, temp.length, SECRET_KEY));
	}

	/**
	 * 取真实歌曲地址。
	 * 
	 * @param rid
	 *            资源id
	 * @return 歌曲的用于播放的URL
	 */
	public static String getSongUrl(int rid, String format, String bitrate) {
		// Starts from the shared parameters, which begin with "&". The whole query is encrypted,
		// so nothing readable follows "q=".
		StringBuilder param = new StringBuilder(getCommonParams());
		param.append("&type=convert_url2");
		param.append("&br=").append(bitrate);
		param.append("&format=").append(format);
		param.append("&rid=").append(rid);
		return OLD_HOST + encryptOld(param.toString());
	}

	public static String getIpDomain() { // 获取当前的网络

		StringBuilder param = new StringBuilder();
		// Uses AppUtils.getCommonParams, not this class's cached version.
		param.append(AppUtils.getCommonParams()).append("&type=ipdomain");
		return OLD_HOST + encryptOld(param.toString());
	}

	public static String encryptOld(String input) {
		byte[] temp = input.getBytes();
		// The result is DES-encrypted with the old key, then Base64-encoded with the unkeyed
		// overload.
		byte[] bytes = KuwoDES.encrypt(temp, temp.length, OLD_SECRET_KEY, OLD_SECRET_KEY_LENGTH);
		return new String(Base64Coder.encode(bytes, bytes.length));
	}

}
