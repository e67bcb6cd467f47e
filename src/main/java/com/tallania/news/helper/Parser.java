/*
 * Turns JSON replies from the server into model objects plus a ParsedResult status. Each parse
 * method takes the reply text, the caller's status code and, mostly, a caller-owned list or model
 * object to fill. It seeds a ParsedResult with that code and replaces it with the reply's own
 * "code" field; on a non-OK code it usually copies "msg" into value and stops. Some methods skip
 * parsing when the incoming code is not E_OK, while others parse regardless. In every method that
 * returns a ParsedResult, any exception becomes E_INVALID_JSON with the exception message in
 * value, and list entries appended before the failure remain in the caller's list.
 */
package com.tallania.news.helper;

import com.tallania.news.App;
import com.tallania.news.model.Author;
import com.tallania.news.model.Category;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.Comment;
import com.tallania.news.model.Config;
import com.tallania.news.model.Diary;
import com.tallania.news.model.Match;
import com.tallania.news.model.MatchDay;
import com.tallania.news.model.MatchRank;
import com.tallania.news.model.MatchResult;
import com.tallania.news.model.News;
import com.tallania.news.model.NewsGroup;
import com.tallania.news.model.Question;
import com.tallania.news.model.Upgrade;
import com.tallania.news.model.User;

import java.util.ArrayList;

import org.fenvedor.library.debug.DEBUG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	public static final String KEY_PRIZE_BOARD = "board";
	public static final String KEY_PRIZE_BG = "androidimg";
	
	private static final String TAG = "Parser";
	
	/**
	 * Status and small payload of one parse. code starts as the caller's code and is overwritten
	 * by the reply's "code". The other fields mean different things per method: value may hold the
	 * server msg, the exception text, a user id or a background image; name may hold a type or a
	 * uid; page may also carry a gold amount; obj may hold a String or an Upgrade.
	 */
	public static class ParsedResult {
		public int code, total, page;
		public String value, name;
		public Object obj;
		
		/**
		 * Private, so only Parser creates results, and each one starts with the code the caller
		 * passed in.
		 */
		private ParsedResult(int code) {
			this.code = code;
		}
		
		/**
		 * Compares against ErrorMessage.E_OK. After parsing, this reflects the server's code, or
		 * E_INVALID_JSON if an exception was caught.
		 */
		public boolean isSuccess() {
			return code == ErrorMessage.E_OK;
		}
		
		public String getErrorMessage() {
			return ErrorMessage.getErrorMessage(code);
		}
	}
	
	/**
	 * Parses regardless of the incoming code. The image address goes into obj as a String and the
	 * "type" text into name; both are empty strings when absent, because optString defaults to "".
	 */
	public static ParsedResult parseSplashImage(String json, int code) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			// getInt throws when "code" is missing or not numeric, and the catch then reports
			// E_INVALID_JSON; every parse method here reads the code this way.
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			JSONObject data = jObj.getJSONObject("data");
			result.obj = data.optString("img");
			result.name = data.optString("type");
		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}

	/**
	 * Appends one Category per element of "data" to output without clearing it first, so calling
	 * twice with the same list doubles the entries. Missing numbers become 0 and missing texts
	 * become empty strings through the opt getters.
	 */
	public static ParsedResult parseCategoryList(String json, int code, ArrayList<Category> output) {
		ParsedResult result = new ParsedResult(code);

		try {
			
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			Category category;
			
			// getJSONArray throws when "data" is absent or not an array, so an OK code with no
			// list still ends as E_INVALID_JSON.
			JSONArray data = jObj.getJSONArray("data");
			
			for(int i=0, N=data.length(); i<N; i++) {
				category = new Category();
				JSONObject obj = data.getJSONObject(i);
				
				category.setId(obj.optString("id"));
				category.setName(obj.optString("title"));
				category.setDesc(obj.optString("desc"));
				category.setImg(obj.optString("img"));
				category.setType(obj.optInt("type"));
				category.setHasfocus(obj.optInt("hasfocus"));
				category.setView(obj.optInt("view"));
				category.setImg2(obj.optString("img2"));
				category.setAdUrl(obj.optString("adUrl"));
				category.setAdUrl2(obj.optString("adUrl2"));
				output.add(category);
			}
			
		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}

		return result;
	}
	
	/**
	 * Returns at once, with value left null, when the caller's code is not OK. Otherwise it fills
	 * output from "default" and output_other from "other".
	 */
	public static ParsedResult parseChannelList(String json, int code,
			ArrayList<ChannelItem> output, ArrayList<ChannelItem> output_other) {
		ParsedResult result = new ParsedResult(code);
		
		if(!result.isSuccess()) return result;
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}

			result.page = jObj.optInt("page");
			result.total = jObj.optInt("total");
			
			// Both arrays are required. If either is missing, the exception fires before the
			// loops, so neither list gets any item.
			JSONArray data_defaults = jObj.getJSONArray("default");
			JSONArray data_other = jObj.getJSONArray("other");
			
			for(int i=0,N=data_defaults.length(); i<N; i++) {
				ChannelItem item = new ChannelItem();
				JSONObject obj = data_defaults.getJSONObject(i);
				item.setCid(obj.optString("id"));
				item.setName(obj.optString("title"));
				item.setType(obj.optInt("type"));
				
				// Ids are 1-based positions. orderId restarts at 1 in each list, while id keeps
				// counting across both lists, and every item is marked selected "1".
				item.setOrderId((i+1) + "");
				item.setId((i+1) + "");
				item.setSelected("1");
				output.add(item);
			}
			
			for(int i=0,N=data_other.length(); i<N; i++) {
				ChannelItem item = new ChannelItem();
				JSONObject obj = data_other.getJSONObject(i);
				item.setCid(obj.optString("id"));
				item.setName(obj.optString("title"));
				item.setType(obj.optInt("type"));
				
				item.setOrderId((i+1) + "");
				// Example: with 3 defaults and 2 others, the defaults get ids 1, 2 and 3, and the
				// others get ids 4 and 5 with orderIds 1 and 2, so ids stay distinct across the
				// two lists.
				item.setId((i + data_defaults.length() + 1) + "");
				item.setSelected("1");
				output_other.add(item);
			}
			
		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Skips all work when the caller's code is not OK. Each "data" element is handed whole to
	 * News.setValue. The optional "focus" array, when present, fills outputFocus the same way.
	 */
	public static ParsedResult parseNewsList(String json, int code, ArrayList<News> output, ArrayList<News> outputFocus) {
		ParsedResult result = new ParsedResult(code);
		
		if(!result.isSuccess()) return result;
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}

			result.page = jObj.optInt("page");
			result.total = jObj.optInt("total");
			
			JSONArray data = jObj.getJSONArray("data");

			for(int i=0, N=data.length(); i<N; i++) {
				News item = new News();
				JSONObject obj = data.getJSONObject(i);
				item.setValue(obj);
				output.add(item);
			}
			
			// optJSONArray returns null for a missing key, so replies without focus items leave
			// outputFocus untouched.
			JSONArray f = jObj.optJSONArray("focus");
			if(f != null) {
				for(int i=0, N=f.length(); i<N; i++) {
					News item = new News();
					JSONObject obj = f.getJSONObject(i);
					item.setValue(obj);
					outputFocus.add(item);
				}
			}

		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Updates the passed News in place with counters and a date from "data", then gives it a new
	 * photo list built from "photos".
	 */
	public static ParsedResult parseAlbumDetail(String json, int code, News content) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			result.page = jObj.optInt("page");
			result.total = jObj.optInt("total");
						
			JSONObject data = jObj.getJSONObject("data");
			content.setVisit(data.optString("visitNum"));
			content.setLove(data.optString("loveNum"));
			content.setDate(data.optString("time"));
		
			// A missing "photos" array throws here after visit, love and date were already set on
			// content, so content can be partly updated when E_INVALID_JSON is returned.
			JSONArray a = data.getJSONArray("photos");
			ArrayList<News.Photo> aa = new ArrayList<News.Photo>();
			
			for(int i=0, N=a.length(); i<N; i++) {
				News.Photo p = new News.Photo();
				JSONObject obj = a.getJSONObject(i);
				p.setTitle(obj.optString("title"));
				p.setImg(obj.optString("img"));
				p.setThumb(obj.optString("thumb"));
				p.setSort(obj.optInt("sort"));
				aa.add(p);
			}
			
			// setPhotos receives a freshly built list, so photos from an earlier call are not
			// merged in.
			content.setPhotos(aa);

		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Only parses when the caller's code is OK. On a server error code it does not read "msg", so
	 * value stays null; parseVideo and parseAudio do store it.
	 */
	public static ParsedResult parseContent(String json, int code, News content) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
					content.setContent(obj.optString("content"));
					content.setVid(obj.optString("vid"));
					content.setTitle(obj.optString("title"));
					content.setComments(obj.optInt("comments"));
					content.setComment(obj.optInt("comment"));
					content.setLove(obj.optString("loveNum"));
					content.setVisit(obj.optString("visitNum"));
					content.setDate(obj.optString("time"));
				}
				
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Same flow as parseContent, but copies the video fields and keeps "msg" in value on a server
	 * error.
	 */
	public static ParsedResult parseVideo(String json, int code, News content) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
					content.setTitle(obj.optString("title"));
					content.setId(obj.optString("id"));
					content.setVideourl(obj.optString("url"));
					content.setPicurl(obj.optString("img"));
					content.setDesc(obj.optString("desc"));
					content.setComments(obj.optInt("comments"));
					content.setComment(obj.optInt("comment"));
					content.setVisit(obj.optString("visitNum"));
					content.setLove(obj.optString("loveNum"));
					content.setUid(obj.optInt("uid"));
					content.setDate(obj.optString("time"));
				} else {
					result.value = jObj.optString("msg");
				}
				
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Copies the audio fields into content. The "url" value goes through setVideourl, the same
	 * setter parseVideo uses for its "url".
	 */
	public static ParsedResult parseAudio(String json, int code, News content) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
					content.setAuthorDesc(obj.optString("authorDesc"));
					content.setAuthorLogo(obj.optString("authorLogo"));
					content.setAuthorName(obj.optString("authorName"));
					content.setVideourl(obj.optString("url"));
					content.setLrc(obj.optString("lrc"));
					content.setZc(obj.optString("zc"));
					content.setDesc(obj.optString("desc"));
					content.setZq(obj.optString("zq"));
					content.setVisit(obj.optString("visitNum"));
					content.setLove(obj.optString("loveNum"));
					content.setDate(obj.optString("time"));
				} else {
					result.value = jObj.optString("msg");
				}
				
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * The status is named ret because the MatchResult parameter already uses the name result. The
	 * "data" object goes first to result.setValueWC, then its "album" array becomes News items
	 * appended to output.
	 */
	public static ParsedResult parseMagmaDetail(String json, int code, ArrayList<News> output, MatchResult result) {
		ParsedResult ret = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			ret.code = jObj.getInt("code");
			
			if(!ret.isSuccess()) {
				ret.value = jObj.optString("msg");
				return ret;
			}
			
			JSONObject data = jObj.getJSONObject("data");
			
			// This runs before "album" is read, so the MatchResult is updated even when the album
			// array is missing and the call ends as E_INVALID_JSON.
			result.setValueWC(data);
			
			JSONArray dataArr = data.getJSONArray("album");
			
			for(int i=0, N=dataArr.length(); i<N; i++) {
				News item = new News();
				JSONObject obj = dataArr.getJSONObject(i);
				item.setId(obj.optString("id"));
				item.setTitle(obj.optString("title"));
				item.setPicurl(obj.optString("img"));
				item.setType(obj.optInt("type"));
				item.setDate(obj.optString("time"));
				item.setFrom(obj.optString("from"));
				output.add(item);
			}

		} catch(Exception e) {
			ret.code = ErrorMessage.E_INVALID_JSON;
			ret.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return ret;
	}

	/**
	 * On success, value holds the "userid" string. getString throws if that key is absent, which
	 * turns an OK reply into E_INVALID_JSON.
	 */
	public static ParsedResult parseToken(String json, int code) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					result.value = jObj.getString("userid");	
				} else {
					result.value = jObj.optString("msg");
				}
				
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike parseUserInfo, this hands the whole top-level reply to User.setValue rather than its
	 * "data" member, and its catch does not log the exception.
	 */
	public static ParsedResult parseUser(String json, int code, User output) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					output.setValue(jObj);
				} else {
					result.value = jObj.optString("msg");
				}
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
			}
		}
		
		return result;
	}

	public static ParsedResult parseUserInfo(String json, int code, User output) {
		ParsedResult result = new ParsedResult(code);

		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
					output.setValue(obj);
				} else {
					result.value=jObj.optString("msg");
				}
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}

		return result;
	}
	
	/**
	 * Fills the caller's Config from "data". On a server error the Config is left unchanged and
	 * value holds "msg".
	 */
	public static ParsedResult parseConfig(String json, int code, Config output) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
					output.setValue(obj);
				} else {
					result.value=jObj.optString("msg");
				}
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}

	/**
	 * Only the user's image is updated, and it is taken from the top-level "img" key rather than
	 * from a "data" object.
	 */
	public static ParsedResult parseUserPhoto(String json, int code, User output) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					output.setImage(jObj.optString("img"));
				} else {
					result.value=jObj.optString("msg");
				}
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Reports just the server's code and msg, for replies without a payload. msg is copied whether
	 * or not the code is OK.
	 */
	public static ParsedResult parseCode(String json, int code) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				result.value = jObj.optString("msg");
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}

	public static ParsedResult parseShare(String json, int code) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				// The gold amount is carried in the page field. optInt gives 0 when the reply has
				// no "gold".
				result.page = jObj.optInt("gold");
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Works like parseCode and parseShare together: msg goes in value and gold in page, whatever
	 * the server code is.
	 */
	public static ParsedResult parseGuessResult(String json, int code) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				result.value = jObj.optString("msg");
				result.page = jObj.optInt("gold");
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Parses regardless of the incoming code. It appends one News per "data" element to content
	 * and, when present, fills question from "guess" and match from "match".
	 */
	public static ParsedResult parseLivePage(String json, int code, ArrayList<News> content, Question question, Match match) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			JSONArray dataArr = jObj.getJSONArray("data");
			
			for(int i=0, N=dataArr.length(); i<N; i++) {
				News item = new News();
				JSONObject obj = dataArr.getJSONObject(i);
				item.setId(obj.optString("id"));
				item.setTitle(obj.optString("title"));
				item.setPicurl(obj.optString("img"));
				item.setType(obj.optInt("type"));
				item.setDate(obj.optString("time"));
				// Items of type 2 also collect their album thumbnails from the same element.
				if(item.getType() == 2) item.parseAlbumThumbs(obj);
				content.add(item);
			}
			
			JSONObject q = jObj.optJSONObject("guess");
			if(q != null) question.setValue(q);
			
			JSONObject m = jObj.optJSONObject("match");
			if(m != null) match.setValue(m);
			
			// match.parseResult receives the whole top-level reply, and it runs even when "match"
			// was absent.
			match.parseResult(jObj);

		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Reads a rank array the caller has already extracted, and returns nothing. On a JSONException
	 * it prints the stack trace and clears output, which also drops any entries the list held
	 * before the call, so after such a failure the list is empty.
	 */
	public static void parseRankList(JSONArray rankJSON, ArrayList<MatchRank> output) {
		try {
			JSONObject obj;
			MatchRank mRank;
			
			for(int i=0, N=rankJSON.length(); i<N; i++) {
				mRank = new MatchRank();
				obj = rankJSON.getJSONObject(i);
				mRank.country = obj.optString("country");
				mRank.image = obj.optString("img");
				mRank.player = obj.optString("player");
				mRank.rank = obj.optInt("rank");
				mRank.score = obj.optString("score");
				output.add(mRank);
			}
		} catch(JSONException e) {
			e.printStackTrace();
			output.clear();
		}
	}

	public static ParsedResult parseAuthorList(String json, int code, ArrayList<Author> content) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			// The signed-in user is fetched first so the loop can compare each author's id with
			// getUid(). If that user or its uid is null, the comparison throws and the call ends
			// as E_INVALID_JSON.
			User user = App.instance().getUser_2();
			
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");

			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			JSONArray jsonArr = jObj.getJSONArray("data");
			
			JSONObject obj;
			Author item;
			
			for (int i = 0, N = jsonArr.length(); i < N; i++) {
				
				 item = new Author();
				 
				 // optJSONObject yields null for an element that is not an object, and that null
				 // is passed on to Author.setValue.
				 obj = jsonArr.optJSONObject(i);
				 item.setValue(obj);

				 // the current user is left out of the list
				 if(!user.getUid().equals(item.getId())) content.add(item);
				 
			}
		} catch (Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}

	/**
	 * Fills the caller's Author from "data". The author's id comes from "uid" and the name from
	 * "nickname".
	 */
	public static ParsedResult parseAuthor(String json, int code, Author content) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			JSONObject obj = jObj.getJSONObject("data");
			content.setId(obj.optString("uid"));
			content.setName(obj.optString("nickname"));
			content.setImage(obj.optString("img"));
			content.setDesc(obj.optString("desc"));
			content.setBgimg(obj.optString("bgimg"));
		} catch (Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Parses regardless of the incoming code. Besides page and total, value receives the top-level
	 * background image and name receives the top-level uid, both as strings.
	 */
	public static ParsedResult parseDiaryList(String json, int code, ArrayList<Diary> diaryList) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);

			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			result.page = jObj.optInt("page");
			result.total = jObj.optInt("total");
			result.value = jObj.optString("bgimg");
			result.name = jObj.optString("uid");
			
			JSONArray diaryArr;

			diaryArr = jObj.getJSONArray("data");
			
			for(int i=0, len = diaryArr.length(); i < len; i++) {
				Diary d = new Diary();
				JSONObject obj = diaryArr.getJSONObject(i);
				d.setValue(obj);
				// Runs after setValue, so the element's own "uid" as an int overwrites whatever
				// setValue stored for it, and becomes 0 when absent.
				d.setUid(obj.optInt("uid"));
				diaryList.add(d);
			}
		} catch (Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * On success, only the diary's content text is replaced, read from data.content. Other Diary
	 * fields are untouched, and no msg is kept on a server error.
	 */
	public static ParsedResult parseDiary(String json, int code, Diary diary) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess())
					diary.setContent(jObj.getJSONObject("data").optString("content"));
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}

	/**
	 * On success, result.obj holds a new Upgrade built from "data", and callers must cast it. On a
	 * server error, obj stays null and value holds msg.
	 */
	public static ParsedResult parseUpgrade(String json, int code) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");

				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
					
					Upgrade up = new Upgrade();
					
					up.setVersion(obj.optString("version"));
					up.setVersionName(obj.optString("versionname"));
					up.setVersionBase(obj.optString("versionbase"));
					up.setUrl(obj.optString("url"));
					up.setChanges(obj.optString("changes"));
					result.obj = up;
				} else {
					result.value = jObj.optString("msg");
				}
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	public static ParsedResult parseMedalDayList(String json, int code, ArrayList<MatchDay> output) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(!result.isSuccess()) {
					result.value = jObj.optString("msg");
					return result;
				}
				
				JSONArray data = jObj.getJSONArray("data");
				// value is assigned only after "data" is found, so a reply lacking "data" reports
				// the exception text instead of the background image.
				result.value = jObj.optString("bgimg");
				
				MatchDay item;
				
				for(int i=0, N=data.length(); i<N; i++) {
					item = new MatchDay();
					item.setValue(data.getJSONObject(i));
					output.add(item);
				}
				
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Parses regardless of the incoming code. page and total are read before the success check, so
	 * they are filled even for server error replies.
	 */
	public static ParsedResult parseCommentList(String json, int code, ArrayList<Comment> content) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			result.page = jObj.optInt("page");
			result.total = jObj.optInt("total");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}
			
			JSONArray jsonArr = jObj.getJSONArray("data");

			JSONObject obj;
			Comment item;
			
			for (int i = 0, N = jsonArr.length(); i < N; i++) {
				item = new Comment();
				obj = jsonArr.getJSONObject(i);
				// Each comment receives its own new empty list as the second argument to setValue.
				item.setValue(obj, new ArrayList<Comment>());
				content.add(item);
			}
		} catch (Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}

	public static ParsedResult parseComment(String json, int code, Comment content) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				// msg is stored before the success check, so value carries the server text on both
				// outcomes.
				result.value = jObj.optString("msg");
				
				if(result.isSuccess()) {
					JSONObject obj = jObj.getJSONObject("data");
				
					content.setValue(obj, new ArrayList<Comment>());
				}
			} catch (Exception e) {
				
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}

	/**
	 * Only the first element of "data" is used. An empty array makes getJSONObject(0) throw, so
	 * the call reports E_INVALID_JSON and content stays unchanged.
	 */
	public static ParsedResult parseBanner(String json, int code, News content) {
		ParsedResult result = new ParsedResult(code);
		
		if(code == ErrorMessage.E_OK) {
			try {
				JSONObject jObj = new JSONObject(json);
				result.code = jObj.getInt("code");
				
				if(result.isSuccess()) {
					JSONArray data = jObj.getJSONArray("data");
					JSONObject obj = data.getJSONObject(0);
					
					content.setValue(obj);
				} else {
					result.value = jObj.optString("msg");
				}
			} catch (Exception e) {
				result.code = ErrorMessage.E_INVALID_JSON;
				result.value = e.getMessage();
				DEBUG.e(TAG, e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the grouped list in order: an optional focus group first, then one content group per
	 * non-empty category, then question is filled from "guess" if present.
	 */
	public static ParsedResult parseNewsGroup(String json, int code, ArrayList<NewsGroup> content, Question question) {
		ParsedResult result = new ParsedResult(code);
		
		try {
			JSONObject jObj = new JSONObject(json);
			result.code = jObj.getInt("code");
			
			if(!result.isSuccess()) {
				result.value = jObj.optString("msg");
				return result;
			}

			JSONObject data = jObj.getJSONObject("data");
			
			int lenData = 0;

			JSONArray focusArr = data.optJSONArray("focus");
			// lenData is assigned inside the condition, so the focus group is created only when
			// the array exists and has at least one item.
			if(focusArr != null && (lenData=focusArr.length()) > 0) {
				NewsGroup group = new NewsGroup();
				group.setGroupType(NewsGroup.GROUP_TYPE.FOCUS);
				ArrayList<News> list = new ArrayList<News>();
				
				for(int i=0; i<lenData; i++) {
					News item = new News();
					item.setValue(focusArr.getJSONObject(i));
					list.add(item);
				}
				
				group.setNewsList(list);
				content.add(group);
			}
			
			// Unlike "focus", "contents" is required. getJSONArray throws if it is absent, even
			// after the focus group has already been added to content.
			JSONArray dataArr = data.getJSONArray("contents");
			lenData = dataArr.length();
			
			for(int i=0; i<lenData; i++) {
				NewsGroup group = new NewsGroup();

				JSONObject obj = dataArr.getJSONObject(i);
				group.setName(obj.optString("cate"));
				group.setViewType(obj.optInt("type"));
				
				ArrayList<News> list = new ArrayList<News>();
				// optJSONArray returns null when a category has no "news" key, and calling
				// length() on that null throws. The whole parse then ends as E_INVALID_JSON, with
				// earlier groups already appended.
				JSONArray newsArr = obj.optJSONArray("news");
				int N = newsArr.length();
				
				for(int j=0; j<N; j++) {
					News item = new News();
					item.setValue(newsArr.getJSONObject(j));
					list.add(item);
				}
				
				// empty categories are skipped
				if(list.size() > 0) {
					group.setNewsList(list);
					group.setGroupType(NewsGroup.GROUP_TYPE.CONTENT);
					content.add(group);
				}
			}
			
			JSONObject qObj = data.optJSONObject("guess");
			if(qObj != null) question.setValue(qObj);

		} catch(Exception e) {
			result.code = ErrorMessage.E_INVALID_JSON;
			result.value = e.getMessage();
			DEBUG.e(TAG, e.getMessage());
		}
		
		return result;
	}
}
