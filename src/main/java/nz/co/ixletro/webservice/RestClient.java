/*
 * Sends requests to the JSON and SOAP services and turns the replies into raw text or JSONObjects.
 * It then maps those objects to the app's model objects, to local database rows and to outgoing
 * request bodies. A typical call starts with getResponse, which chooses GET or POST, reads the
 * body through convertStreamToString, and yields either the parsed object or one holding only
 * connectionError. getStatusCode and isSucess then decide whether the call worked before one of
 * the get... or set... readers walks the payload. Every method is static and the class keeps no
 * fields, so calls share no state beyond the database that most set... methods clear and refill
 * through DBAdapter. Missing JSON fields are mostly turned into defaults, null or exception text
 * instead of being thrown.
 */
package nz.co.ixletro.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;

import nz.co.ixletro.constants.ErrorConstant;
import nz.co.ixletro.db.DBAdapter;
import nz.co.ixletro.onecard.OnecardUserOperation;
import nz.co.ixletro.pojo.BonusPointsBalance;
import nz.co.ixletro.pojo.Category;
import nz.co.ixletro.pojo.Fact;
import nz.co.ixletro.pojo.OnecardUser;
import nz.co.ixletro.pojo.Product;
import nz.co.ixletro.pojo.ProductLocation;
import nz.co.ixletro.pojo.ProductPrice;
import nz.co.ixletro.pojo.Recipe;
import nz.co.ixletro.pojo.ShoppingListItem;
import nz.co.ixletro.pojo.ShoppingListTotals;
import nz.co.ixletro.pojo.Special;
import nz.co.ixletro.pojo.SpecialDetails;
import nz.co.ixletro.pojo.Suburb;
import nz.co.ixletro.pojo.TargetedOffer;
import nz.co.ixletro.pojo.VoteSettings;
import nz.co.ixletro.pojo.WowStoreData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class RestClient {

	/**
	 * Reads the whole stream line by line with the platform default charset and always closes it,
	 * even after a read error. If reading fails partway, the error is printed and the text read so
	 * far is returned. The stream must not be null, because the finally block closes it without a
	 * check.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is put back after every line,
				// including the last. For example, a body of "a\r\nb" comes back as "a\nb\n". JSON
				// parsing is unaffected by the trailing newline.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing here, whether or not reading succeeded, is what releases the response
				// body that getConnect and postConnect hand over still open.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Changes the given client in place, so it must be called before that client runs its first
	 * https request. Only this client's scheme registry is touched, and the HTTP scheme is left as
	 * it was.
	 */
	public static void workAroundReverseDnsBugInHoneycombAndEarlier(
			HttpClient client) {
		// Registers an https scheme whose sockets get the target hostname
		// injected into their address before the SSL handshake.
		SocketFactory sf = new LayeredSocketFactory() {
			// Every socket operation is forwarded to the standard HttpClient SSL factory. The only
			// added behaviour is the hostname step in the layered createSocket.
			SSLSocketFactory delegate = SSLSocketFactory.getSocketFactory();

			@Override
			public Socket createSocket() throws IOException {
				return delegate.createSocket();
			}

			@Override
			public Socket connectSocket(Socket sock, String host, int port,
					InetAddress localAddress, int localPort,
					HttpParams params) throws IOException {
				return delegate.connectSocket(sock, host, port,
						localAddress, localPort, params);
			}

			@Override
			public boolean isSecure(Socket sock)
					throws IllegalArgumentException {
				return delegate.isSecure(sock);
			}

			// HttpClient calls this overload when it layers TLS over an already connected plain
			// socket. The requested host name is written into that socket's address object just
			// before the delegate starts the handshake.
			@Override
			public Socket createSocket(Socket socket, String host,
					int port, boolean autoClose) throws IOException {
				injectHostname(socket, host);
				return delegate.createSocket(socket, host, port, autoClose);
			}

			// Reflection reaches the non-public hostName field of InetAddress. Any failure, such
			// as the field being absent on this runtime or access being refused, is swallowed, and
			// the handshake then goes ahead with the address object unchanged.
			private void injectHostname(Socket socket, String host) {
				try {
					Field field = InetAddress.class
							.getDeclaredField("hostName");
					field.setAccessible(true);
					field.set(socket.getInetAddress(), host);
				} catch (Exception ignored) {
				}
			}
		};
		// Registering under "https" replaces the scheme the client's connection manager would
		// otherwise use for port 443, so every https URL that this client opens goes through sf.
		client.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", sf, 443));
	}

	/**
	 * Posts a ready-made SOAP envelope and returns the raw reply body as a string. It returns ""
	 * when building, sending or reading fails. The caller supplies the action and the session
	 * cookie value, and nothing is parsed here.
	 */
	public static String soapWebService(String url, String soapAction,
			String envelope, String cookie_value) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The custom https scheme has to be in place before execute runs, because the connection
		// manager looks the scheme up when it opens the connection.
		workAroundReverseDnsBugInHoneycombAndEarlier(httpClient);
		// Connection Timeout :10000 ms, Socket Timeout :15000 ms
		HttpParams params = httpClient.getParams();
		// The connection must be set up within 10 seconds, and then no more than 15 seconds may
		// pass between reads. Either limit throws, and the catch below turns that into an empty
		// result.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		// With expect-continue on, the client sends the headers first and waits for the server's
		// go-ahead before sending the envelope.
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("soapaction", soapAction);
		httppost.setHeader("Content-Type", "text/xml; charset=utf-8");
		// The caller's value is sent as a session cookie named PD-S-SESSION-ID. A null value would
		// be sent as the literal text "null".
		httppost.setHeader("cookie", "PD-S-SESSION-ID=" + cookie_value);
		httppost.setHeader("Host", "soap.loyalty.example");
		httppost.setHeader("User-Agent", "wsdl2objc");

		String responseString = "";
		try {
			HttpEntity entity = new StringEntity(envelope);
			httppost.setEntity(entity);

			// Create a response handler
			ResponseHandler<String> rh = new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response)
						throws ClientProtocolException, IOException {

					HttpEntity entity = response.getEntity();
					StringBuffer out = new StringBuffer();
					// The bytes are decoded with the platform default charset, and the status code
					// is never checked, so an error page comes back as its body text just like a
					// success.
					byte[] b = EntityUtils.toByteArray(entity);
					out.append(new String(b, 0, b.length));
					return out.toString();
				}
			};
			// Because a ResponseHandler is used, execute consumes the entity itself. This frees
			// the connection even though no stream is closed here.
			responseString = httpClient.execute(httppost, rh);
		} catch (Exception e) {
			// Any exception, including a timeout, is only logged. responseString then keeps its
			// initial "", which is what callers see on failure.
			Log.d("tag", e.toString());
		}

		// When HttpClient instance is no longer needed,
		// shut down the connection manager to ensure
		// immediate deallocation of all system resources
		httpClient.getConnectionManager().shutdown();
		// The connection manager is shut down on both the success and the failure path before
		// returning, so this client cannot be reused.
		return responseString;
	}

	/**
	 * Sends rObj and returns the reply parsed as JSON, and it never returns null. A transport
	 * failure gives an object holding only connectionError. A body that is not a JSON object gives
	 * an empty object, which getStatusCode reads as 2.
	 */
	public static JSONObject getResponse(RequestObj rObj) {
		InputStream in = null;
		JSONObject json = new JSONObject();

		// Only these four call ids use GET. Every other id is sent as POST, with rObj.postData as
		// the body when it is set.
		if (rObj.id == TSAPICall.API_GET_PREFERRED_STORE_DETAILS
				|| rObj.id == TSAPICall.API_GET_STORES
				|| rObj.id == TSAPICall.API_GET_LIQUOR_STORE_DETAILS
				|| rObj.id == TSAPICall.API_GET_LIQUOR_STORE_DETAILS_FOR_MY_STORE)
			in = getConnect(rObj);
		else
			in = postConnect(rObj);

		if (in != null) {
			String response = convertStreamToString(in);
			try {
				// A parse failure is ignored on purpose. json stays the empty object created
				// above, with no connectionError key, so the caller can tell a bad body apart from
				// a failed connection.
				json = new JSONObject(response);
			} catch (JSONException e) {
			}
		} else {
			try {
				// The value stored is an ErrorConstant code. getStatusCode later returns it as the
				// status when neither Status nor StatusCode is present.
				json.put("connectionError", ErrorConstant.TS_Server_Error);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * When the system property ixletro.server is set (for example http://127.0.0.1:8080), the
	 * request goes to that server in place of the scheme and host the URL names; unset, the URL
	 * stays as written.
	 */
	private static String serverUrl(String url) {
		String server = System.getProperty("ixletro.server");
		if (server == null || server.length() == 0)
			return url;
		return url.replaceFirst("^[A-Za-z]+://[^/]+", server);
	}

	/**
	 * Sends a GET to rObj.url, after any server override, and returns the response body stream
	 * still open, or null when the request throws. The caller owns the stream and must close it;
	 * getResponse does this through convertStreamToString. The HTTP status is not checked, so an
	 * error body is returned like any other.
	 */
	public static InputStream getConnect(RequestObj rObj) {
		InputStream in = null;

		try {
			HttpGet get = new HttpGet(serverUrl(rObj.url));
			get.addHeader("Accept", "application/json");
			get.addHeader("Content-Type", "application/json");
			// The same JSON and token headers are sent by postConnect, so both paths reach the
			// server with identical headers.
			get.addHeader("token", "YOUR_API_TOKEN");
			// A new client is built for every call and is not shut down here. Its connection stays
			// tied to the returned stream until that stream is closed.
			HttpClient client = new DefaultHttpClient();
			workAroundReverseDnsBugInHoneycombAndEarlier(client);

			HttpResponse response = client.execute(get);
			// response.getEntity() is used without a null check, so a reply with no entity would
			// throw a NullPointerException, which none of the catch blocks below handle.
			if (response != null)
				in = response.getEntity().getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return in;
	}

	/**
	 * Works like getConnect but sends a POST. When rObj.postData is set, it goes out as the
	 * request body. The return value and the rules for closing the stream are the same as for
	 * getConnect.
	 */
	public static InputStream postConnect(RequestObj rObj) {
		InputStream in = null;

		try {
			HttpPost post = new HttpPost(serverUrl(rObj.url));
			post.addHeader("Accept", "application/json");
			post.addHeader("Content-Type", "application/json");
			post.addHeader("token", "YOUR_API_TOKEN");

			// Without postData the POST is sent with no body at all, not with an empty JSON
			// object.
			if (rObj.postData != null)
				post.setEntity(new StringEntity(rObj.postData));

			HttpClient client = new DefaultHttpClient();
			workAroundReverseDnsBugInHoneycombAndEarlier(client);

			HttpResponse response = client.execute(post);
			if (response != null)
				in = response.getEntity().getContent();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return in;
	}

	/**
	 * Reads the status from the first of three places that exists: Status.StatusCode, then a
	 * top-level StatusCode, then connectionError. For example, {"Status":{"StatusCode":0}} gives
	 * 0. An object with none of the three keys, or one whose value is not an int, gives the
	 * default 2, so isSucess treats it as a failure.
	 */
	public static int getStatusCode(JSONObject jObj) {
		int status_code = 2;
		try {
			if (jObj.has("Status")) {
				status_code = jObj.getJSONObject("Status").getInt("StatusCode");

			} else if (jObj.has("StatusCode")) {
				status_code = jObj.getInt("StatusCode");

			} else if (jObj.has("connectionError")) {
				status_code = jObj.getInt("connectionError");
			}

		} catch (Exception e) {
		}

		return status_code;
	}

	/**
	 * Returns the server's Description text when there is one. Otherwise it returns the fixed
	 * prompt below, including when Description exists but is not a string.
	 */
	public static String getErrorDescription(JSONObject jObj) {
		String errorMsg = "Please update your application.";
		try {
			if (jObj.has("Description"))
				errorMsg = jObj.getString("Description");
		} catch (Exception e) {
		}
		return errorMsg;
	}

	/**
	 * Reads the user from the "d" wrapper. Unlike most readers here, it throws JSONException if
	 * "d" or any of its three fields is missing or has the wrong type.
	 */
	public static OnecardUser getOnecardUser(JSONObject jObj)
			throws JSONException {
		JSONObject d = jObj.getJSONObject("d");
		OnecardUser oUser = new OnecardUser();
		oUser.setGivenName(d.getString("FirstName"));
		oUser.setCustomerId(d.getLong("CustomerId"));
		oUser.setOnecardNo(d.getLong("OnecardNumber"));
		return oUser;
	}

	/**
	 * Returns 0 both when the count really is zero and when TotalCounts is missing; the missing
	 * case is only logged.
	 */
	public static int getTotalCounts(JSONObject jObj) {
		int count = 0;
		try {
			count = jObj.getInt("TotalCounts");
		} catch (JSONException e) {
			Log.v("CountDown_JSON_Exception_getTotalCounts", e.toString());
		}
		return count;
	}

	/**
	 * Throws if the Products array is missing. Otherwise each element is turned into a Product
	 * through getProductDetails, in array order.
	 */
	public static ArrayList<Product> getProductList(JSONObject jObj)
			throws JSONException {
		ArrayList<Product> products = new ArrayList<Product>();

		JSONArray productArr = jObj.getJSONArray("Products");

		for (int i = 0; i < productArr.length(); i++) {
			JSONObject pObj = productArr.getJSONObject(i);
			Product product = getProductDetails(pObj);
			if (product != null)
				products.add(product);
		}

		return products;
	}

	/**
	 * Returns null only when the top-level "Product" object is missing. If it is present, missing
	 * inner fields still produce a Product filled with defaults.
	 */
	public static Product getProduct(JSONObject jObj) {
		Product product = null;
		try {
			JSONObject productObj = jObj.getJSONObject("Product");
			product = getProductDetails(productObj);
		} catch (JSONException e) {
		}

		return product;
	}

	/**
	 * Builds a Product from one product object and never throws. Each field is read in its own
	 * try, so one bad field does not stop the rest. A missing Article or Description stores the
	 * exception text, a missing ImageUrl or Category1 stores null, and missing flags keep
	 * Product's defaults.
	 */
	private static Product getProductDetails(JSONObject productObj) {
		Product product = new Product();
		try {
			product.setArticleId(productObj.getString("Article"));
		} catch (JSONException e) {
			product.setArticleId(e.toString());
		}
		try {
			product.setDescription(productObj.getString("Description"));
		} catch (JSONException e) {
			product.setDescription(e.toString());
		}
		try {
			product.setImageURL(productObj.getString("ImageUrl"));
		} catch (JSONException e) {
			product.setImageURL(null);
		}
		try {
			product.setCategory1(productObj.getString("Category1"));
		} catch (JSONException e) {
			product.setCategory1(null);
		}
		// IsRanged is stored on a ProductLocation before the Location object is read, so that
		// getProductLocation adds its fields to this same instance.
		ProductLocation pl = new ProductLocation();
		try {
			pl.setRanged(productObj.getBoolean("IsRanged"));
		} catch (Exception e) {
		}
		try {
			JSONObject location = productObj.getJSONObject("Location");
			pl = getProductLocation(pl, location);
		} catch (JSONException e) {
			// Without a Location object the whole location becomes null, and the IsRanged value
			// set above is dropped with it.
			pl = null;
		}

		product.setLocation(pl);
		try {
			product.setBonusPoints(productObj.getInt("BonusPoint"));
		} catch (Exception e) {
		}
		try {
			product.setRewardCardPromo(productObj.getBoolean("IsRewardCardPromo"));
		} catch (Exception e) {
		}
		try {
			product.setSuperSaver(productObj.getBoolean("IsSuperSaver"));
		} catch (Exception e) {
		}
		try {
			product.setWindback(productObj.getBoolean("IsWindback"));
		} catch (Exception e) {
		}
		try {
			product.setBonus(productObj.getBoolean("IsBonus"));
		} catch (Exception e) {
		}
		try {
            product.setLiquor(productObj.getBoolean("IsLiquor"));
        } catch (Exception e) {
        }
		try {
            product.setWeighted(productObj.getBoolean("IsWeighted"));
        } catch (Exception e) {
        }
		try {
           product.setTobacco(productObj.getBoolean("IsTobacco"));
        } catch (Exception e) {
       }
		try {
			// When IsMultiBuy is true, the price comes from getProductMultiBuyPrice; when it is
			// false, it comes from the Price object. A missing IsMultiBuy throws here, so this
			// block then sets no price.
			if (productObj.getBoolean("IsMultiBuy")) {
				product.setPrice(getProductMultiBuyPrice(productObj));
			} else {
				JSONObject price = productObj.getJSONObject("Price");
				product.setPrice(getProductPrice(price));
			}
		} catch (JSONException e) {
		}
		try {
			
			ProductPrice pPrice = new ProductPrice();
			
			// For org.json, isNull is true both for a missing key and for an explicit JSON null,
			// so each field is only read when it holds a real value.
			if(!productObj.isNull("PromoPriceGSTIncl")){
				pPrice.setPromoPriceGSTIncl(productObj.getDouble("PromoPriceGSTIncl"));
			} 
			
			if(!productObj.isNull("StdPriceGSTInc")){
				pPrice.setStdPriceGSTInc(productObj.getDouble("StdPriceGSTInc"));
				
			}
			
			// If either top-level price is present, this new ProductPrice replaces whatever price
			// was set above, and only these two amounts are kept. For example,
			// {"StdPriceGSTInc":3.5} with a full Price object ends up with just the standard price
			// 3.5.
			if(!productObj.isNull("StdPriceGSTInc") || !productObj.isNull("PromoPriceGSTIncl")){
				product.setPrice(pPrice);
			} 
			
		} catch (JSONException e) {
			
		}

		// Health & Wellness Tag
		try {
			// The tags are stored as the JSON text of the array. getProductHealthWellnessTags
			// parses that text back into Fact objects, and "" stands for no tags.
			product.setHealthWellnessTags(productObj.getJSONArray("Tags")
					.toString());
		} catch (JSONException e) {
			product.setHealthWellnessTags("");
		}
		return product;
	}

	/**
	 * Each total is optional and missing ones keep the object's defaults. If a value has the wrong
	 * type, null is returned instead of a partly filled object.
	 */
	public static ShoppingListTotals getShoppingListTotals(JSONObject jObj) {
		ShoppingListTotals slt = new ShoppingListTotals();

		try {
			if (jObj.has("TotalPrice"))
				slt.setTotalPrice(jObj.getDouble("TotalPrice"));

			if (jObj.has("TotalSavings"))
				slt.setTotalSavings(jObj.getDouble("TotalSavings"));
			if (jObj.has("TotalPoints"))
				slt.setTotalPoints(jObj.getInt("TotalPoints"));
		} catch (Exception e) {
			slt = null;
		}

		return slt;
	}

	/**
	 * Replaces every row of RecipeFact with the Facts array. It returns the number of rows
	 * inserted, or ErrorConstant.JSONParserException on bad JSON, and 0 when the database cannot
	 * be opened. The method opens and closes its own connection.
	 */
	public static int setFacts(JSONObject jObj, Context appCon) {
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		int i = 0;

		JSONArray typeArray = null;
		if (db != null) {
			// The table is cleared before the JSON is checked at all. Bad JSON, a zero TotalCounts
			// or a missing array therefore leave the table empty, not holding its old rows.
			db.deleteAll("RecipeFact");
			try {

				if (jObj.getInt("TotalCounts") > 0) {
					if (jObj.has("Facts")) {
						typeArray = jObj.getJSONArray("Facts");
					}

					if (typeArray != null) {
						// i is the field declared at method level, so after a complete loop it
						// equals the array length, which is what the method returns as the count.
						for (i = 0; i < typeArray.length(); i++) {
							JSONObject typeObj = typeArray.getJSONObject(i);

							ContentValues cValues = new ContentValues();
							cValues.put("RecipeFactId",
									typeObj.getInt("ID"));
							cValues.put("RecipeFactDesc",
									typeObj.getString("Description"));
							db.insert("RecipeFact",
									cValues);
						}
					}
				}

			} catch (JSONException e) {
				// Returning from inside try still runs the finally block, so the database is
				// closed. Rows inserted before the failing element stay in the table.
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}
		return i;
	}

	/**
	 * Works like setFacts, but for the MealTypes array and the RecipeMealType table. It returns
	 * the count of rows inserted, JSONParserException on bad JSON, or 0 when there is nothing to
	 * store or no database.
	 */
	public static int setMealTypes(JSONObject jObj, Context appCon) {
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		int i = 0;

		JSONArray typeArray = null;
		if (db != null) {
			db.deleteAll("RecipeMealType");
			try {
				if (jObj.getInt("TotalCounts") > 0) {
					if (jObj.has("MealTypes")) {
						typeArray = jObj.getJSONArray("MealTypes");
					}

					if (typeArray != null) {
						for (i = 0; i < typeArray.length(); i++) {
							JSONObject typeObj = typeArray.getJSONObject(i);
							ContentValues cValues = new ContentValues();
							cValues.put("RecipeMealTypeId",
									typeObj.getInt("ID"));
							cValues.put("RecipeMealTypeDesc",
									typeObj.getString("Description"));
							db.insert("RecipeMealType",
									cValues);
						}
					}
				}
			} catch (JSONException e) {
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}
		return i;
	}

	/**
	 * Works like setFacts, but for the Cuisines array and the RecipeCuisine table, with the same
	 * return values and the same clear-first behaviour.
	 */
	public static int setCuisines(JSONObject jObj, Context appCon) {
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		int i = 0;

		JSONArray typeArray = null;
		if (db != null) {
			db.deleteAll("RecipeCuisine");
			try {
				if (jObj.getInt("TotalCounts") > 0) {
					if (jObj.has("Cuisines")) {
						typeArray = jObj.getJSONArray("Cuisines");
					}

					if (typeArray != null) {
						for (i = 0; i < typeArray.length(); i++) {
							JSONObject typeObj = typeArray.getJSONObject(i);
							ContentValues cValues = new ContentValues();
							cValues.put("RecipeCuisineId",
									typeObj.getInt("ID"));
							cValues.put("RecipeCuisineDesc",
									typeObj.getString("Description"));
							db.insert("RecipeCuisine",
									cValues);
						}
					}
				}
			} catch (JSONException e) {
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}
		return i;
	}

	/**
	 * Stores each recipe in the database through setRecipe and also returns the recipes as Recipe
	 * maps. Unlike the three setters above, it clears no table first. On bad JSON it returns the
	 * recipes built so far, and it returns an empty list when the database cannot be opened.
	 */
	public static ArrayList<Recipe> setRecipes(JSONObject jObj, Context appCon,
			String searchTerm) {
		DBAdapter db = new DBAdapter(appCon);
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		Recipe recipe = new Recipe();
		db = db.openWriteable();

		JSONArray typeArray = null;
		if (db != null) {
			try {
				if (jObj.getInt("TotalCounts") > 0) {
					if (jObj.has("Recipes")) {
						typeArray = jObj.getJSONArray("Recipes");
					}

					if (typeArray != null) {
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject typeObj = typeArray.getJSONObject(i);

							ContentValues cValues = new ContentValues();

							// setRecipe must run before getFactsByRecipeId below, because the
							// facts it inserts for this recipe are what that lookup then reads
							// back.
							setRecipe(db, typeObj, cValues, searchTerm);
							recipe = new Recipe();
							recipe.put("ZRECIPEID",
									typeObj.getString("ID"));
							recipe.put("ZNAME",
									typeObj.getString("RecipeShort"));
							recipe.put("ZTITLE",
									typeObj.getString("Title"));
							recipe.put("ZCOOKINGTIME",
									typeObj.getString("CookingTime"));
							recipe.put("ZPREPARATIONTIME",
									typeObj.getString("PrepTime"));
							recipe.put("ZSERVES",
									typeObj.getString("Serves"));
							recipe.put("ZTIP",
									typeObj.getString("Tip"));
							recipe.put("ZTOTALTIME",
									typeObj.getString("TotalTime"));
							recipe.put("ZRECIPEIMG",
									typeObj.getString("ImageURL"));
							recipe.setHealthWellness(db.getFactsByRecipeId(typeObj.getString("ID")));
							recipes.add(recipe);
						}
					}
				}
			} catch (JSONException e) {
				// Recipes added before the bad element stay in the list. The finally block still
				// closes the database before this return takes effect.
				return recipes;
			} finally {
				db.close();
			}
		}
		return recipes;
	}

	/**
	 * Writes one recipe and its child rows, using the caller's cValues as a scratch buffer that is
	 * cleared before every insert. Throws JSONException if ID or any of the main fields is
	 * missing, which ends the caller's loop.
	 */
	private static void setRecipe(DBAdapter db, JSONObject typeObj,
			ContentValues cValues, String searchTerm) throws JSONException {
		cValues.clear();

		int recipeId = typeObj.getInt("ID");

		// Only add to the Recipe table if it's not already there.
		if (!db.isRecipeInDB(recipeId)) {
			cValues.put("ZRECIPEID", recipeId);
			cValues.put("ZTITLE", typeObj.getString("Title"));
			cValues.put("ZNAME", typeObj.getString("RecipeShort"));
			cValues.put("ZSERVES", typeObj.getString("Serves"));
			cValues.put("ZPREPARATIONTIME",
					typeObj.getString("PrepTime"));
			cValues.put("ZTOTALTIME", typeObj.getString("TotalTime"));
			cValues.put("ZTIP", typeObj.getString("Tip"));
			cValues.put("ZCOOKINGTIME",
					typeObj.getString("CookingTime"));
			cValues.put("ZRECIPEIMG", typeObj.getString("ImageURL"));
			// Record the search term, if any.
			if (searchTerm != null)
				cValues.put("SEARCH_TERM", searchTerm);
			db.insert("Recipe", cValues);
		}

		// HEALTH AND WELLNESS FACTS
		if (typeObj.has("Facts") && !typeObj.isNull("Facts")) {
			JSONArray factsArray = typeObj.getJSONArray("Facts");
			for (int j = 0; j < factsArray.length(); j++) {
				cValues.clear();
				cValues.put("ZRECIPEID", recipeId);
				cValues.put("RecipeCatDesc", factsArray
						.getJSONObject(j).getString("Description"));
				db.insert("RecipeFacts", cValues);
			}
		}

		if (typeObj.has("Cuisines") && !typeObj.isNull("Cuisines")) {
			JSONArray cuisinesArray = typeObj.getJSONArray("Cuisines");
			for (int j = 0; j < cuisinesArray.length(); j++) {
				cValues.clear();
				cValues.put("ZRECIPEID", recipeId);
				cValues.put("RecipeCatDesc", cuisinesArray
						.getJSONObject(j).getString("Description"));
				db.insert("RecipeCuisines", cValues);
			}
		}

		if (typeObj.has("MealTypes") && !typeObj.isNull("MealTypes")) {
			JSONArray mealTypesArray = typeObj.getJSONArray("MealTypes");
			for (int j = 0; j < mealTypesArray.length(); j++) {
				cValues.clear();
				cValues.put("ZRECIPEID", recipeId);
				cValues.put("RecipeCatDesc", mealTypesArray
						.getJSONObject(j).getString("Description"));
				db.insert("RecipeMealTypes", cValues);
			}
		}
		// INGREDIENTS
		if (typeObj.has("Ingredients") && !typeObj.isNull("Ingredients")) {
			// Ingredients and methods share the same column names, STEPSSTEPNUMBER and STEPSDESC;
			// only the target table tells them apart.
			JSONArray ingredientsArray = typeObj.getJSONArray("Ingredients");
			for (int k = 0; k < ingredientsArray.length(); k++) {
				cValues.clear();
				cValues.put("ZRECIPEID", recipeId);
				cValues.put("STEPSSTEPNUMBER", ingredientsArray
						.getJSONObject(k).getString("Number"));
				cValues.put("STEPSDESC", ingredientsArray
						.getJSONObject(k).getString("Description"));
				db.insert("RecipeIngredients", cValues);
			}
		}
		// METHODS
		if (typeObj.has("Methods") && !typeObj.isNull("Methods")) {
			JSONArray methodArray = typeObj.getJSONArray("Methods");
			for (int m = 0; m < methodArray.length(); m++) {
				cValues.clear();
				cValues.put("ZRECIPEID", recipeId);
				cValues.put("STEPSSTEPNUMBER", methodArray
						.getJSONObject(m).getString("Number"));
				cValues.put("STEPSDESC", methodArray
						.getJSONObject(m).getString("Description"));
				db.insert("RecipeMethod", cValues);
			}
		}
	}

	/**
	 * Stores the single "Recipe" object through setRecipe, with no search term, and returns it as
	 * a Recipe map. It returns null when TotalCounts is not positive, when Recipe is absent, when
	 * the database cannot be opened, or when parsing fails before the map is created.
	 */
	public static Recipe setRecipeSteps(JSONObject jObj, Context appCon) {
		DBAdapter db = new DBAdapter(appCon);
		Recipe recipe = null;
		db = db.openWriteable();

		if (db != null) {
			try {
				if (jObj.getInt("TotalCounts") > 0) {

					if (jObj.has("Recipe")) {
						JSONObject recipeObj = jObj.getJSONObject("Recipe");

						ContentValues cValues = new ContentValues();

						setRecipe(db, recipeObj, cValues, null);

						recipe = new Recipe();
						recipe.put("ZRECIPEID",
								recipeObj.getString("ID"));
						recipe.put("ZNAME",
								recipeObj.getString("RecipeShort"));
						recipe.put("ZTITLE",
								recipeObj.getString("Title"));
						recipe.put("ZCOOKINGTIME",
								recipeObj.getString("CookingTime"));
						recipe.put("ZPREPARATIONTIME",
								recipeObj.getString("PrepTime"));
						recipe.put("ZSERVES",
								recipeObj.getString("Serves"));
						recipe.put("ZTIP", recipeObj.getString("Tip"));
						recipe.put("ZTOTALTIME",
								recipeObj.getString("TotalTime"));
						recipe.put("ZRECIPEIMG",
								recipeObj.getString("ImageURL"));
						recipe.setHealthWellness(db.getFactsByRecipeId(recipeObj.getString("ID")));
						
					}

				}
			} catch (JSONException e) {
				// If a field read fails after recipe was created, the object is returned partly
				// filled, not null.
				return recipe;
			} finally {
				db.close();
			}
		}
		return recipe;

	}

	/**
	 * Parses the JSON text stored by getProductDetails back into Fact objects, each with a
	 * description and an id. The argument must not be null. "" gives an empty list, and a parse
	 * error keeps the tags read before it.
	 */
	public static ArrayList<Fact> getProductHealthWellnessTags(
			String string_tags) {
		ArrayList<Fact> tagList = new ArrayList<Fact>();

		if (!string_tags.equals("")) {
			try {
				JSONArray tags = new JSONArray(string_tags);

				for (int i = 0; i < tags.length(); i++) {
					Fact tag = new Fact();
					tag.description = tags.getJSONObject(i).getString(
							"Description");
					tag.id = tags.getJSONObject(i).getInt("ID");
					tagList.add(tag);
				}
			} catch (Exception e) {
			}
		}
		return tagList;
	}

	/**
	 * Starts from the regular Price object when there is one, then overwrites the promotion dates
	 * and sets the multi-buy text from MultiBuyOffer. If MultiBuyOffer is missing, the outer catch
	 * returns the plain price unchanged.
	 */
	private static ProductPrice getProductMultiBuyPrice(JSONObject productObj) {
		ProductPrice pPrice = new ProductPrice();
		try {
			try {
				JSONObject price = productObj.getJSONObject("Price");
				pPrice = getProductPrice(price);
			} catch (Exception e) {
			}
			// This throws straight to the outer catch, so none of the three fields below are set
			// when the offer object is absent.
			JSONObject mbuy = productObj.getJSONObject("MultiBuyOffer");
			try {
				pPrice.setPromoEndDate(convertDate(
						mbuy.getString("EndDate")));
			} catch (JSONException e) {
				pPrice.setPromoEndDate(e.toString());
			}
			try {
				pPrice.setPromoStartDate(convertDate(
						mbuy.getString("StartDate")));
			} catch (JSONException e) {
				pPrice.setPromoStartDate(e.toString());
			}
			try {
				pPrice.setMultiBuy(mbuy.getString("OfferDetails"));
			} catch (JSONException e) {
				pPrice.setSavings(e.toString());
			}
		} catch (JSONException e) {
		}
		return pPrice;
	}

	/**
	 * Copies each price field in its own try. Missing numbers keep ProductPrice's defaults, while
	 * missing strings (CupUOM, the two dates, Savings) store the exception text. Dates go through
	 * convertDate, so a "/Date(123)/" value is stored as "123".
	 */
	private static ProductPrice getProductPrice(JSONObject price_Obj) {
		ProductPrice pPrice = new ProductPrice();
		try {
			pPrice.setCupPrice(price_Obj.getDouble("CupPrice"));
		} catch (JSONException e) {
		}
		try {

			pPrice.setCupSize(price_Obj.getDouble("CupSize"));
		} catch (JSONException e) {
		}
		try {
			// The unit is trimmed because the server may pad it. A missing unit stores the
			// exception message, which is not trimmed.
			pPrice.setCupUOM(price_Obj.getString("CupUOM").trim());
		} catch (JSONException e) {
			pPrice.setCupUOM(e.toString());
		}
		try {
			pPrice.setPromoEndDate(
					convertDate(price_Obj.getString("PromoEndDate")));
		} catch (JSONException e) {
			pPrice.setPromoEndDate(e.toString());
		}
		try {
			pPrice.setPromoStartDate(convertDate(
					price_Obj.getString("PromoStartDate")));
		} catch (JSONException e) {
			pPrice.setPromoStartDate(e.toString());
		}
		try {
			pPrice.setPromoPriceGSTExcl(price_Obj.getDouble("PromoPriceGSTExcl"));
		} catch (JSONException e) {
		}
		try {
			pPrice.setPromoPriceGSTIncl(price_Obj.getDouble("PromoPriceGSTIncl"));
		} catch (JSONException e) {
		}
		try {
			pPrice.setSavings(price_Obj.getString("Savings"));
		} catch (JSONException e) {
			pPrice.setSavings(e.toString());
		}
		try {
			pPrice.setStdPriceGSTExcl(price_Obj.getDouble("StdPriceGSTExcl"));
		} catch (JSONException e) {
		}
		try {
			pPrice.setStdPriceGSTInc(price_Obj.getDouble("StdPriceGSTInc"));
		} catch (JSONException e) {
		}

		return pPrice;
	}

	/**
	 * Fills the given location in place and returns that same instance. A missing Aisle keeps its
	 * previous value, and each missing text field stores the exception text.
	 */
	private static ProductLocation getProductLocation(ProductLocation pLocation,
			JSONObject location_Obj) {
		try {
			pLocation.setAisle(location_Obj.getInt("Aisle"));
		} catch (JSONException e) {
		}
		try {
			pLocation.setAisleSide(location_Obj.getString("AisleSide"));
		} catch (JSONException e) {
			pLocation.setAisleSide(e.toString());
		}
		try {
			pLocation.setBayNo(location_Obj.getString("BayNo"));
		} catch (JSONException e) {
			pLocation.setBayNo(e.toString());
		}
		try {
			pLocation.setName(location_Obj.getString("LocationName"));
		} catch (JSONException e) {
			pLocation.setName(e.toString());
		}
		try {
			pLocation.setPlanogramID(location_Obj.getString("PlanogramID"));
		} catch (JSONException e) {
			pLocation.setPlanogramID(e.toString());
		}
		try {
			pLocation
					.setPlanogramName(location_Obj.getString("PlanogramName"));
		} catch (JSONException e) {
			pLocation.setPlanogramName(e.toString());
		}
		return pLocation;
	}

	/**
	 * Succeeds only for status 0. The default 2 and any connectionError code count as failure.
	 */
	public static boolean isSucess(JSONObject jObj) {
		return getStatusCode(jObj) == 0 ? true : false;
	}

	/**
	 * Returns the categories when TotalCounts is positive, taken from Categories or else from
	 * Tags. If TotalCounts or both arrays are missing, or an element is not an object, the list
	 * built so far is returned.
	 */
	public static ArrayList<Category> getCategoryList(JSONObject categories) {
		ArrayList<Category> cat_list = new ArrayList<Category>();
		JSONArray cat_array;

		try {
			if (categories.getInt("TotalCounts") > 0) {
				if (categories.has("Categories")) {
					cat_array = categories.getJSONArray("Categories");
				} else {
					cat_array = categories.getJSONArray("Tags");
				}
				for (int i = 0; i < cat_array.length(); i++) {
					JSONObject catObj = cat_array.getJSONObject(i);
					cat_list.add(getCategory(catObj));
				}
			}
		} catch (Exception e) {

		}
		return cat_list;
	}

	/**
	 * Name comes from Description. The id comes from CategoryID, or from ID when CategoryID is
	 * missing, and keeps Category's default when both are missing.
	 */
	private static Category getCategory(JSONObject catObj) {
		Category cat = new Category();
		try {
			cat.setName(catObj.getString("Description"));
		} catch (JSONException e) {
			cat.setName(e.toString());
		}
		try {
			cat.setCategoryId(catObj.getInt("CategoryID"));
		} catch (JSONException e) {
			try {
				cat.setCategoryId(catObj.getInt("ID"));
			} catch (JSONException ie) {
			}

		}

		return cat;
	}

	/**
	 * Keeps the list order, so index n of the result lines up with index n of cat_list and of
	 * getCategoryNameList's result.
	 */
	public static ArrayList<Integer> getCategoryIDList(
			ArrayList<Category> cat_list) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < cat_list.size(); i++) {
			list.add(cat_list.get(i).getCategoryId());
		}
		return list;
	}

	public static ArrayList<String> getCategoryNameList(
			ArrayList<Category> cat_list) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < cat_list.size(); i++) {
			list.add(cat_list.get(i).getName());
		}
		return list;
	}

	/**
	 * Returns the stores under locationList.storeList.storeRank. A storeTypeWow of 10 keeps only
	 * stores whose division equals the fixed string below, 12 keeps every store, and any other
	 * value gives an empty list. A malformed entry ends the loop, and the stores added before it
	 * are kept.
	 */
	public static ArrayList<WowStoreData> getStoreList(JSONObject jObj,
			int storeTypeWow) {
		ArrayList<WowStoreData> store_list = new ArrayList<WowStoreData>();
		try {
			JSONArray jArray = jObj.getJSONObject("locationList")
					.getJSONObject("storeList").getJSONArray("storeRank");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);
				String division = jsonObject.getJSONObject("storeDetail")
						.getString("division");
				if (storeTypeWow == 10
						&& division.equals("COUNTDOWN"))
					store_list.add(getStore(jsonObject));
				else if (storeTypeWow == 12)
					store_list.add(getStore(jsonObject));
			}

		} catch (JSONException e) {
		}
		return store_list;
	}

	/**
	 * Unwraps "Locator" and reads its store. If "Locator" is missing, an empty WowStoreData is
	 * returned, not null.
	 */
	public static WowStoreData getOneStoreDetailsFromStoreLocator(
			JSONObject jObj) {
		WowStoreData wow_store = new WowStoreData();
		try {
			wow_store = getStoreFromStoreLocator(jObj.getJSONObject("Locator"));
		} catch (JSONException e) {
		}
		return wow_store;
	}

	/**
	 * Reads the locator form of a store, which differs from getStore: it has no Distance field,
	 * and its facilityList is an array of objects, each with a description. Fields are stored in a
	 * fixed order, so a missing field skips every field after it, but the ones already stored are
	 * kept.
	 */
	private static WowStoreData getStoreFromStoreLocator(JSONObject jObj) {
		WowStoreData wow_store = new WowStoreData();

		try {
			JSONObject jsonObject = jObj.getJSONObject("store");

			// Trading hours are read first. A store whose tradingHours or week array is missing is
			// therefore returned empty, because the exception skips the detail fields too.
			wow_store = getTradingHoursLowercase(
					jsonObject.getJSONObject("tradingHours").getJSONArray(
							"week"), wow_store);

			JSONObject jsonObject1 = jsonObject.getJSONObject("storeDetail");
			wow_store.put("Division",
					jsonObject1.getString("division"));
			wow_store.put("No", jsonObject1.getString("no"));
			wow_store.put("Name", jsonObject1.getString("name"));
			wow_store.put("Manager",
					jsonObject1.getString("manager"));
			wow_store.put("AddressLine1",
					jsonObject1.getString("addressLine1"));
			wow_store.put("AddressLine2",
					jsonObject1.getString("addressLine2"));
			wow_store.put("Suburb",
					jsonObject1.getString("suburb"));
			wow_store.put("Postcode",
					jsonObject1.getString("postcode"));
			wow_store.put("State",
					jsonObject1.getString("state"));
			wow_store.put("Country",
					jsonObject1.getString("country"));
			wow_store.put("Phone",
					jsonObject1.getString("phone"));
			wow_store.put("Latitude",
					jsonObject1.getString("latitude"));
			wow_store.put("Longtitude",
					jsonObject1.getString("longtitude"));

			wow_store = getFacilityListLowercase(jsonObject1
					.getJSONArray("facilityList"), wow_store);

		} catch (JSONException e) {
		}

		return wow_store;
	}

	/**
	 * Reads one storeRank entry. Distance is stored first, then the trading hours, the details and
	 * the facilities. As in the locator version, the first missing field stops the rest, and
	 * everything stored before it is kept.
	 */
	private static WowStoreData getStore(JSONObject jObj) {
		WowStoreData wow_store = new WowStoreData();
		try {
			wow_store.put("Distance",
					jObj.getString("distance"));
			wow_store = getTradingHours(jObj.getJSONObject("tradingHours")
					.getJSONArray("week"), wow_store);

			JSONObject jsonObject = jObj.getJSONObject("storeDetail");
			wow_store.put("Division",
					jsonObject.getString("division"));
			wow_store.put("No", jsonObject.getString("no"));
			wow_store.put("Name", jsonObject.getString("name"));
			wow_store.put("Manager",
					jsonObject.getString("manager"));
			wow_store.put("AddressLine1",
					jsonObject.getString("addressLine1"));
			wow_store.put("AddressLine2",
					jsonObject.getString("addressLine2"));
			wow_store.put("Suburb",
					jsonObject.getString("suburb"));
			wow_store.put("Postcode",
					jsonObject.getString("postcode"));
			wow_store.put("State",
					jsonObject.getString("state"));
			wow_store.put("Country",
					jsonObject.getString("country"));
			wow_store.put("Phone",
					jsonObject.getString("phone"));
			wow_store.put("Latitude",
					jsonObject.getString("latitude"));
			wow_store.put("Longtitude",
					jsonObject.getString("longtitude"));

			// In this form, facilityList is an object whose "facility" array holds plain strings,
			// which getFacilityList stores.
			wow_store = getFacilityList(jsonObject
					.getJSONObject("facilityList").getJSONArray("facility"),
					wow_store);

		} catch (JSONException e) {
		}

		return wow_store;
	}

	/**
	 * Each facility string is passed to put under the same FacilityList key, in array order. An
	 * element that cannot be read is skipped, and the loop goes on.
	 */
	private static WowStoreData getFacilityList(JSONArray jsonArray,
			WowStoreData wow_store) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				wow_store.put("FacilityList", jsonArray
						.getString(i));
			} catch (JSONException e) {
			}
		}
		return wow_store;
	}

	/**
	 * Like getFacilityList, but each element is an object whose description field is stored under
	 * FacilityList. Elements without it are skipped.
	 */
	private static WowStoreData getFacilityListLowercase(JSONArray jsonArray,
			WowStoreData wow_store) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				wow_store.put("FacilityList", jsonArray
						.getJSONObject(i).getString("description"));
			} catch (JSONException e) {
			}
		}
		return wow_store;
	}

	/**
	 * Element 0 of week fills the plain day keys, and element 1 fills the same keys with a "2"
	 * suffix. For example, week[1].monday is stored as monday2. A one-week array stores only the
	 * first set, because getJSONObject(1) throws.
	 */
	private static WowStoreData getTradingHours(JSONArray jsonArray,
			WowStoreData wow_store) {
		try {

			JSONObject jObj = jsonArray.getJSONObject(0);
			wow_store.put("weekDate",
					jObj.getString("weekDate"));
			wow_store.put("monday",
					jObj.getString("monday"));
			wow_store.put("tuesday",
					jObj.getString("tuesday"));
			wow_store.put("wednesday",
					jObj.getString("wednesday"));
			wow_store.put("thursday",
					jObj.getString("thursday"));
			wow_store.put("friday",
					jObj.getString("friday"));
			wow_store.put("saturday",
					jObj.getString("saturday"));
			wow_store.put("sunday",
					jObj.getString("sunday"));

			jObj = jsonArray.getJSONObject(1);
			wow_store.put("weekDate2",
					jObj.getString("weekDate"));
			wow_store.put("monday2",
					jObj.getString("monday"));
			wow_store.put("tuesday2",
					jObj.getString("tuesday"));
			wow_store.put("wednesday2",
					jObj.getString("wednesday"));
			wow_store.put("thursday2",
					jObj.getString("thursday"));
			wow_store.put("friday2",
					jObj.getString("friday"));
			wow_store.put("saturday2",
					jObj.getString("saturday"));
			wow_store.put("sunday2",
					jObj.getString("sunday"));

		} catch (JSONException e) {
		}
		return wow_store;
	}

	/**
	 * Uses the same key mapping as getTradingHours and is called for the locator form of the
	 * store.
	 */
	private static WowStoreData getTradingHoursLowercase(JSONArray jsonArray,
			WowStoreData wow_store) {
		try {

			JSONObject jObj = jsonArray.getJSONObject(0);
			wow_store.put("weekDate",
					jObj.getString("weekDate"));
			wow_store.put("monday",
					jObj.getString("monday"));
			wow_store.put("tuesday",
					jObj.getString("tuesday"));
			wow_store.put("wednesday",
					jObj.getString("wednesday"));
			wow_store.put("thursday",
					jObj.getString("thursday"));
			wow_store.put("friday",
					jObj.getString("friday"));
			wow_store.put("saturday",
					jObj.getString("saturday"));
			wow_store.put("sunday",
					jObj.getString("sunday"));

			jObj = jsonArray.getJSONObject(1);
			wow_store.put("weekDate2",
					jObj.getString("weekDate"));
			wow_store.put("monday2",
					jObj.getString("monday"));
			wow_store.put("tuesday2",
					jObj.getString("tuesday"));
			wow_store.put("wednesday2",
					jObj.getString("wednesday"));
			wow_store.put("thursday2",
					jObj.getString("thursday"));
			wow_store.put("friday2",
					jObj.getString("friday"));
			wow_store.put("saturday2",
					jObj.getString("saturday"));
			wow_store.put("sunday2",
					jObj.getString("sunday"));

		} catch (JSONException e) {
		}
		return wow_store;
	}

	/**
	 * Returns 201 when the reply carries a suburb list (locationList.suburbList.suburbRank exists)
	 * and 200 otherwise, which tells the caller whether to read suburbs or stores.
	 */
	public static int getListType(JSONObject jObj) {
		int index = 200;
		try {
			jObj.getJSONObject("locationList").getJSONObject(
					"suburbList").getJSONArray("suburbRank");
			index = 201;
		} catch (JSONException e) {
		}
		return index;
	}

	/**
	 * Copies country, postcode, state and suburb from each suburbRank entry. The first entry
	 * missing any of them ends the loop, and the suburbs added before it are kept.
	 */
	public static ArrayList<Suburb> getSuburbList(JSONObject jObj) {
		ArrayList<Suburb> list = new ArrayList<Suburb>();
		try {
			JSONArray jArray = jObj.getJSONObject("locationList")
					.getJSONObject("suburbList").getJSONArray("suburbRank");
			for (int i = 0; i < jArray.length(); i++) {
				Suburb suburb = new Suburb();
				JSONObject jsonObject = jArray.getJSONObject(i);
				suburb.country = jsonObject.getString("country");
				suburb.postcode = jsonObject.getString("postcode");
				suburb.state = jsonObject.getString("state");
				suburb.suburb = jsonObject.getString("suburb");
				list.add(suburb);
			}

		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * Replaces every MySpecials row with the WeeklySpecials array, built through getWeeklySpecial.
	 * Like setFacts, it clears first and returns the number of rows inserted, or
	 * JSONParserException. A positive TotalCounts with no WeeklySpecials array counts as bad JSON.
	 */
	public static int setMySpecials(Context appCon, JSONObject jObj) {
		int i = 0;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		if (db != null) {
			db.deleteAll("MySpecials");
			try {
				if (jObj.getInt("TotalCounts") > 0) {
					JSONArray jArray = jObj.getJSONArray("WeeklySpecials");
					for (i = 0; i < jArray.length(); i++) {
						final ContentValues cValues = getWeeklySpecial(jArray
								.getJSONObject(i));
						// The row id is the item's position in this reply, stored as text, so ids
						// restart at "0" on each refresh.
						cValues.put("_id", Integer.toString(i));
						db.insert("MySpecials",
								cValues);
					}
				}

			} catch (JSONException e) {
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}
		return i;
	}

	/**
	 * Works like setMySpecials, but for the WeeklySpecials table. The result is the sum of the
	 * values db.insert returns, not a count of loop passes.
	 */
	public static int setWeeklySpecials(Context appCon, JSONObject jObj) {
		int response = 0;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		if (db != null) {
			db.deleteAll("WeeklySpecials");
			try {
				if (jObj.getInt("TotalCounts") > 0) {
					JSONArray jArray = jObj.getJSONArray("WeeklySpecials");
					for (int i = 0; i < jArray.length(); i++) {
						final ContentValues cValues = getWeeklySpecial(jArray
								.getJSONObject(i));
						cValues.put("_id", Integer.toString(i));
						// Each insert's return value is added to the result as it comes back.
						response += db.insert(
								"WeeklySpecials",
								cValues);
					}
				}

			} catch (JSONException e) {
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}

		return response;
	}

	/**
	 * Replaces every TargetedOffers row with the TargetedOffers array, with every field stored as
	 * text. It returns 0 on success and JSONParserException when any offer lacks one of the seven
	 * fields; offers stored before that one stay in the table.
	 */
	public static int setTargetedOffers(Context appCon, JSONObject jObj) {
		int response = 0;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		if (db != null) {
			db.deleteAll("TargetedOffers");
			try {
				if (jObj.getInt("TotalCounts") > 0) {
					JSONArray jArray = jObj.getJSONArray("TargetedOffers");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jsonObject = jArray.getJSONObject(i);
						ContentValues cValues = new ContentValues();
						cValues.put("URL", jsonObject.getString("URL"));
						cValues.put("CampaignCode",
								jsonObject.getString("CampaignCode"));
						cValues.put("StartDate",
								jsonObject.getString("StartDate"));
						cValues.put("EndDate", jsonObject.getString("EndDate"));
						cValues.put("Description",
								jsonObject.getString("Description"));
						cValues.put("OfferNo", jsonObject.getString("OfferNo"));
						cValues.put("IsActivationOffer",
								jsonObject.getString("IsActivationOffer"));
						db.insert("TargetedOffers",
								cValues);
					}
				}
			} catch (JSONException e) {
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}

		return response;
	}

	/**
	 * Replaces the stored vote settings with the Settings object. It returns 0 on success and
	 * JSONParserException on any failure, including non-numeric dates.
	 */
	public static int setVoteSettings(Context appCon, JSONObject jObj) {
		int response = 0;
		DBAdapter db = new DBAdapter(appCon);
		db = db.openWriteable();
		if (db != null) {
			db.deleteAll("VoteSettings");
			try {
				JSONObject settings = jObj.getJSONObject("Settings");
				VoteSettings vSettings = new VoteSettings();
				vSettings.setTitle(settings.getString("Title"));
				vSettings.setVoteURL(settings.getString("VoteURL"));
				// ImgURL is stored first and then always overwritten by the switch below, so the
				// density-specific key decides the final image.
				vSettings.setImageURL(settings.getString("ImgURL"));
				// Low, medium and high densities each have their own key. Every other density,
				// including anything higher than high, uses the xhdpi image.
				switch (appCon.getResources().getDisplayMetrics().densityDpi) {
				case DisplayMetrics.DENSITY_LOW:
					vSettings.setImageURL(settings.getString("ImgldpiURL"));
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					vSettings.setImageURL(settings.getString("ImgmdpiURL"));
					break;
				case DisplayMetrics.DENSITY_HIGH:
					vSettings.setImageURL(settings.getString("ImghdpiURL"));
					break;
				default:
					vSettings.setImageURL(settings.getString("ImgxhdpiURL"));
				}
				// convertDate reduces a "/Date(123)/" value to "123" before Long.valueOf. A date
				// with text still left between the brackets throws NumberFormatException, which
				// the catch below reports as a parser error.
				vSettings.setStartDate(Long.valueOf(convertDate(
						settings.getString("StartDate"))));
				vSettings.setEndDate(Long.valueOf(convertDate(
						settings.getString("EndDate"))));
				// The device's current time is recorded as the moment these settings were
				// refreshed.
				vSettings.setUpdatedDate(Calendar.getInstance()
						.getTimeInMillis());
				db.setVoteSettings(vSettings);
			} catch (Exception e) {
				return ErrorConstant.JSONParserException;
			} finally {
				db.close();
			}
		}

		return response;
	}

	/**
	 * Flattens one weekly special into database columns and never throws. Every column gets a
	 * value: a missing text field stores the exception text, and missing flags or bonus points
	 * store "0". Article, Description, ImageURL, the flags and BonusPoints come from the nested
	 * Product object; everything else is read from the special itself.
	 */
	public static ContentValues getWeeklySpecial(JSONObject jObj) {

		ContentValues contentValues = new ContentValues();
		try {
			try {
				contentValues.put("Article", jObj.getJSONObject("Product")
						.getString("Article"));
			} catch (Exception e) {
				contentValues.put("Article", e.toString());
			}
			try {
				contentValues.put("AssortmentDescp",
						jObj.getString("AssortmentDescp"));
			} catch (Exception e) {
				contentValues.put("AssortmentDescp", e.toString());
			}
			try {
				contentValues.put("AssortmentNum",
						jObj.getString("AssortmentNum"));
			} catch (Exception e) {
				contentValues.put("AssortmentNum", e.toString());
			}
			try {
				contentValues.put("Category1", jObj.getString("Category1"));
			} catch (Exception e) {
				contentValues.put("Category1", e.toString());
			}
			try {
				contentValues.put("CupPrice", jObj.getString("CupPrice"));
			} catch (Exception e) {
				contentValues.put("CupPrice", e.toString());
			}
			try {
				contentValues.put("CupSize", jObj.getString("CupSize"));
			} catch (Exception e) {
				contentValues.put("CupSize", e.toString());
			}
			try {
				contentValues.put("CupUOM", jObj.getString("CupUOM"));
			} catch (Exception e) {
				contentValues.put("CupUOM", e.toString());
			}
			try {
				contentValues.put("Description", jObj.getJSONObject("Product")
						.getString("Description"));
			} catch (Exception e) {
				contentValues.put("Description", e.toString());
			}
			try {
				contentValues.put(
						"EndDate",
						convertDate(jObj.getString("EndDate")));
			} catch (Exception e) {
				contentValues.put("EndDate", e.toString());
			}
			try {
				contentValues.put("Price", jObj.getString("Price"));
			} catch (Exception e) {
				contentValues.put("Price", e.toString());
			}
			try {
				contentValues.put("PromoNo", jObj.getString("PromoNo"));
			} catch (Exception e) {
				contentValues.put("PromoNo", e.toString());
			}
			// SavingsText takes the special's own Description, not the nested product's
			// Description that fills the Description column above.
			try {
				contentValues.put("SavingsText", jObj.getString("Description"));
			} catch (Exception e) {
				contentValues.put("SavingsText", e.toString());
			}
			try {
				contentValues.put(
						"StartDate",
						convertDate(jObj.getString("StartDate")));
			} catch (Exception e) {
				contentValues.put("StartDate", e.toString());
			}
			try {
				contentValues.put("ImageURL", jObj.getJSONObject("Product")
						.getString("ImageUrl"));
			} catch (Exception e) {
				contentValues.put("ImageURL", e.toString());
			}
			try {
				contentValues.put("ShelfTalker", jObj.getString("ShelfTalker"));
			} catch (Exception e) {
				contentValues.put("ShelfTalker", e.toString());
			}
			try {
				contentValues.put("OfferDetails",
						jObj.getString("OfferDetails"));
			} catch (Exception e) {
				contentValues.put("OfferDetails", e.toString());
			}
			try {
				contentValues.put("Savings", jObj.getString("Savings"));
			} catch (Exception e) {
				contentValues.put("Savings", e.toString());
			}
			try {
				contentValues.put("OfferNo", jObj.getString("OfferNo"));
			} catch (Exception e) {
				contentValues.put("OfferNo", e.toString());
			}
			try {
				contentValues.put("ProductTotal",
						Long.valueOf(jObj.getLong("ProductTotal")));
			} catch (Exception e) {
				contentValues.put("ProductTotal", e.toString());
			}
			try {
				contentValues.put("ProductTotal",
						Long.valueOf(jObj.getLong("ProductTotal")));
			} catch (Exception e) {
				contentValues.put("ProductTotal", e.toString());
			}
			// Flags are stored as "1" or "0" strings, not as booleans, so code reading these rows
			// back should compare them as text.
			try {
				contentValues.put(
						"isBonus",
						jObj.getJSONObject("Product").getBoolean("IsBonus") ? "1"
								: "0");
			} catch (Exception e) {
				contentValues.put("isBonus", "0");
			}
			try {
				contentValues.put(
						"isWindback",
						jObj.getJSONObject("Product").getBoolean("IsWindback") ? "1"
								: "0");
			} catch (Exception e) {
				contentValues.put("isWindback", "0");
			}
			try {
				contentValues.put(
						"isSuperSaver",
						jObj.getJSONObject("Product").getBoolean("IsSuperSaver") ? "1"
								: "0");
			} catch (Exception e) {
				contentValues.put("isSuperSaver", "0");
			}
			try {
				contentValues.put(
						"isRewardCardPromo",
						jObj.getJSONObject("Product").getBoolean(
								"IsRewardCardPromo") ? "1" : "0");
			} catch (Exception e) {
				contentValues.put("isRewardCardPromo", "0");
			}
			try {
				contentValues.put(
						"isTobacco",
						jObj.getJSONObject("Product").getBoolean("IsTobacco") ? "1"
								: "0");
			} catch (Exception e) {
				contentValues.put("isTobacco", "0");
			}
			try {
				contentValues.put(
						"isWeighted",
						jObj.getJSONObject("Product").getBoolean("IsWeighted") ? "1"
								: "0");
			} catch (Exception e) {
				contentValues.put("isWeighted", "0");
			}
			// A number is stored when BonusPoint is present, and the string "0" when it is not.
			try {
				contentValues.put(
						"BonusPoints",
						Integer.valueOf(jObj.getJSONObject("Product").getInt(
								"BonusPoint")));
			} catch (Exception e) {
				contentValues.put("BonusPoints", "0");
			}
		} catch (Exception e) {

		}
		return contentValues;
	}

	/**
	 * Builds the detail view of one special and throws JSONException when SpecialDetail or any of
	 * its required fields is missing. The special's price starts from getProductPrice and then
	 * takes its multi-buy text, promotion price, dates and savings from the detail object itself.
	 */
	public static SpecialDetails getSpecialDetails(JSONObject jObj)
			throws JSONException {
		SpecialDetails specialDetails = new SpecialDetails();

		JSONObject specDetailObj = jObj.getJSONObject("SpecialDetail");
		

		specialDetails.setAssortmentDescription(specDetailObj.getString(
				"AssortmentDescp").trim());
		// getProductPrice reads the detail object directly, so any price fields on it are kept,
		// and the next lines overwrite the ones the special defines.
		ProductPrice specialDetailsPrice = getProductPrice(specDetailObj);
		specialDetailsPrice.setMultiBuy(specDetailObj
				.getString("OfferDetails"));
		specialDetailsPrice.setPromoPriceGSTIncl(specDetailObj
				.getDouble("Price"));
		specialDetailsPrice.setPromoStartDate(convertDate(
				specDetailObj.getString("StartDate")));
		specialDetailsPrice.setPromoEndDate(convertDate(
				specDetailObj.getString("EndDate")));
		specialDetailsPrice
				.setSavings(specDetailObj.getString("Description"));
		specialDetails.setProductPrice(specialDetailsPrice);

		JSONArray productArr = specDetailObj.getJSONArray("Products");
		for (int i = 0; i < productArr.length(); i++) {
			JSONObject pObj = productArr.getJSONObject(i);
			Product product = getProductDetails(pObj);
			product.setQuantity(0);
			// The price getProductDetails set for this product is replaced by one read from the
			// same product object, and quantity is reset to 0.
			product.setPrice(getProductPrice(pObj));
			if (product != null)
				specialDetails.addProduct(product);
		}

		return specialDetails;
	}

	/**
	 * Returns the text between the first '(' and the first ')' when both are present, else returns
	 * the input unchanged. For example, "/Date(123)/" gives "123", while "(123+1200)" keeps
	 * "123+1200" because it is not a plain long. date must not be null, and the first ')' must
	 * follow the first '(', or substring throws.
	 */
	private static String convertDate(String date) {
		String myLong = date;
		if (date.contains("(") && date.contains(")")) {
			int start = date.indexOf("(") + 1;
			int end = date.indexOf(")");
			myLong = date.substring(start, end);
				 try {
					// Parsing and then printing again normalises the number, so "(007)" gives "7".
					// A value that does not parse is left as the raw text between the brackets.
					long time = Long.valueOf(myLong);
					myLong = String.valueOf(time);
				} catch (Exception e) {
				}
		}
		return myLong;
	}

	/**
	 * Takes the card number and first name from a SOAP reply (Ack, then CustomerProduct, then its
	 * Product and Customer) and saves them through OnecardUserOperation. A missing Ack,
	 * CustomerProduct, Product or Customer throws, and a missing ProductNo leaves id as "", which
	 * makes parseLong throw.
	 */
	public static void setEDR(Context appCon, SoapObject soapObj) {

		String id = "";
		String givenName = null;

		SoapObject customerProduct = ((SoapObject) ((SoapObject) soapObj
				.getProperty("Ack")).getProperty("CustomerProduct"));
		SoapObject product = ((SoapObject) customerProduct
				.getProperty("Product"));
		SoapObject customer = ((SoapObject) customerProduct
				.getProperty("Customer"));

		if (product.hasProperty("ProductNo")) {
			id = product.getPropertyAsString("ProductNo");
		}

		if (customer.hasProperty("FirstName")) {
			givenName = customer.getPropertyAsString("FirstName");
		}
		// The name is lower-cased and then its first letter upper-cased, so "xYZ" becomes "Xyz". A
		// null or empty name is passed on as it is.
		if (givenName != null && givenName.length() > 0) {
			givenName = givenName.toLowerCase();
			String firstLetter = givenName.substring(0, 1);
			String remainder = givenName.substring(1);
			givenName = firstLetter.toUpperCase() + remainder;
		}

		OnecardUserOperation.setUserID(appCon, Long.parseLong(id), givenName);
	}

	/**
	 * Returns locationList.msg when it is present, else the fixed generic message below.
	 */
	public static String getWowErrorMessage(JSONObject jObj) {
		String msg = "An unexpected error has occurred. Please try again later.";
		try {
			msg = jObj.getJSONObject("locationList").getString("msg");

		} catch (Exception e) {
		}
		return msg;
	}

	/**
	 * Builds the body for saving a shopping list. Content holds the products, recipes and free
	 * text as a JSON string nested inside the outer object, not as an object.
	 * getShoppingListContent parses that string back when the list is read.
	 */
	public static String createShoppingListPostData(String name,
			ArrayList<ShoppingListItem> allProducts,
			ArrayList<ShoppingListItem> allRecipes,
			ArrayList<ShoppingListItem> allOthers) {

		JSONObject jObj = new JSONObject();
		JSONObject contentObj = new JSONObject();

		try {
			contentObj.put("Products", getProductJSONArray(allProducts));
			contentObj.put("Recipes", getRecipeJSONArray(allRecipes));
			contentObj.put("FreeText", getOthersJSONArray(allOthers));
			jObj.put("Name", name);
			jObj.put("Type", 1);
			// toString here is what turns Content into an escaped string value; putting contentObj
			// itself would send a nested object instead.
			jObj.put("Content", contentObj.toString());
		} catch (JSONException e) {
		}
		return jObj.toString();
	}

	/**
	 * Builds the body for asking one store about a list of articles, keyed by division, storeno
	 * and articles.
	 */
	public static String createShoppingListDetailsPostData(String division,
			int storeNo, ArrayList<String> articles) {

		JSONObject jObj = new JSONObject();
		try {
			jObj.put("division", division);
			jObj.put("storeno", storeNo);
			jObj.put("articles", articles);
		} catch (JSONException e) {
		}
		return jObj.toString();

	}

	/**
	 * Each product becomes an object with Description, Quantity and Article, in list order. An
	 * empty list gives an empty array.
	 */
	private static JSONArray getProductJSONArray(
			ArrayList<ShoppingListItem> list) {
		JSONArray jArray = new JSONArray();
		try {
			for (ShoppingListItem item : list) {
				JSONObject jObj = new JSONObject();
				jObj.put("Description", item.name);
				jObj.put("Quantity", item.quantity);
				jObj.put("Article", item.product_id);
				jArray.put(jObj);
			}
		} catch (JSONException e) {
		}
		return jArray;

	}

	/**
	 * Free-text items carry only Description and Quantity, with no Article.
	 */
	private static JSONArray getOthersJSONArray(ArrayList<ShoppingListItem> list) {
		JSONArray jArray = new JSONArray();
		try {

			for (ShoppingListItem item : list) {
				JSONObject jObj = new JSONObject();
				jObj.put("Description", item.name);
				jObj.put("Quantity", item.quantity);
				jArray.put(jObj);
			}

		} catch (JSONException e) {
		}
		return jArray;
	}

	/**
	 * Groups items into recipes by recipe_id, starting a new recipe object whenever the id changes
	 * from the one before. For example, ids 5, 5, 7 give two recipes, the first with two
	 * ingredients. The grouping only looks at neighbours, so the list must keep each recipe's
	 * items together: 5, 7, 5 gives three recipe objects.
	 */
	private static JSONArray getRecipeJSONArray(ArrayList<ShoppingListItem> list) {
		JSONArray jArray = new JSONArray();
		try {
			JSONObject recipeObj = null;
			JSONArray ingredientsArray = null;
			int prevRecipeID = 0;

			for (ShoppingListItem item : list) {
				JSONObject ingredientObj = new JSONObject();
				if (recipeObj == null) {
					recipeObj = new JSONObject();
					ingredientsArray = new JSONArray();
					prevRecipeID = item.recipe_id;
					recipeObj.put("Name", item.recipe_name);
					recipeObj.put("id", prevRecipeID);
				} else if (prevRecipeID != item.recipe_id) {
					recipeObj.put("Ingredients", ingredientsArray);
					jArray.put(recipeObj);
					recipeObj = new JSONObject();
					ingredientsArray = new JSONArray();
					prevRecipeID = item.recipe_id;
					recipeObj.put("Name", item.recipe_name);
					recipeObj.put("id", prevRecipeID);
				}

				ingredientObj.put("Quantity", item.quantity);
				ingredientObj.put("Description", item.name);
				ingredientsArray.put(ingredientObj);
			}
			// The last recipe is never closed inside the loop, so it is added here. With an empty
			// list, recipeObj stays null and the array stays empty.
			if (recipeObj != null) {
				recipeObj.put("Ingredients", ingredientsArray);
				jArray.put(recipeObj);
			}

		} catch (JSONException e) {
		}
		return jArray;

	}

	/**
	 * totalPoints is -1 when TotalPoints is missing, which tells the caller no balance came back.
	 * BalanceDate goes through convertDate, and a missing date is only logged.
	 */
	public static BonusPointsBalance getBonusPointsBalance(JSONObject arg) {
		BonusPointsBalance points = new BonusPointsBalance();
		points.totalPoints = -1;
		try {
			if(arg.has("TotalPoints"))
				points.totalPoints = arg.getLong("TotalPoints");
		} catch (JSONException e) {
		}
		try {
			points.setBalanceDate(convertDate(arg.getString("BalanceDate")));
		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getBonusPointsBalance", e.toString());
		}
		return points;
	}

	/**
	 * Parses the Content string of the first ShoppingList entry, which createShoppingListPostData
	 * stores as a string. It returns an empty object when anything is missing or not valid JSON.
	 */
	public static JSONObject getShoppingListContent(JSONObject arg) {
		JSONObject jObj = new JSONObject();
		try {
			String tmp = arg.getJSONArray("ShoppingList").getJSONObject(0)
					.getString("Content");
			jObj = new JSONObject(tmp);
		} catch (JSONException e) {
		}
		return jObj;
	}

	/**
	 * Reads Name from the first ShoppingList entry and returns "" when there is none.
	 */
	public static String getShoppingListName(JSONObject arg) {
		String name = "";
		try {
			name = arg.getJSONArray("ShoppingList").getJSONObject(0)
					.getString("Name");
		} catch (JSONException e) {
		}
		return name;
	}

	/**
	 * Turns each recipe ingredient into an item that carries its recipe's id and name. Recipes
	 * with id 0 are skipped here, and getShoppingListItems returns them with the free text
	 * instead. A missing field ends the loop, and the items already added are kept.
	 */
	public static ArrayList<ShoppingListItem> getShoppingListRecipeList(
			JSONObject content) {
		ArrayList<ShoppingListItem> items = new ArrayList<ShoppingListItem>();
		try {
			JSONArray recipeArray = content.getJSONArray("Recipes");

			for (int i = 0; i < recipeArray.length(); i++) {
				JSONObject recipeObj = recipeArray.getJSONObject(i);
				JSONArray ingredientsArray = recipeObj
						.getJSONArray("Ingredients");
				for (int y = 0; y < ingredientsArray.length(); y++) {
					JSONObject ingredientsObj = ingredientsArray
							.getJSONObject(y);
					ShoppingListItem item = new ShoppingListItem();
					item.recipe_id = recipeObj.getInt("id");
					item.quantity = ingredientsObj.getInt("Quantity");
					item.recipe_name = recipeObj.getString("Name");
					item.description = ingredientsObj.getString("Description");
					if (item.recipe_id != 0)
						items.add(item);
				}
			}
		} catch (JSONException e) {
		}

		return items;
	}

	/**
	 * Keeps only free text and entries whose Article is exactly 18 characters long and passes the
	 * following test. Any entry that lacks Quantity or Description ends the whole loop through the shared
	 * catch, and items already added are kept.
	 */
	public static ArrayList<ShoppingListItem> getShoppingListItems(
			JSONObject content, String listKey) {
		ArrayList<ShoppingListItem> items = new ArrayList<ShoppingListItem>();
		try {
			JSONArray products = content.getJSONArray(listKey);

			for (int i = 0; i < products.length(); i++) {
				JSONObject productObj = products.getJSONObject(i);
				ShoppingListItem item = new ShoppingListItem();
				if (productObj.has("Article")) {
					item.product_id = productObj.getString("Article");
				}
				// An 18-character article is accepted when it is all digits or starts with '0'.
				// Free text has no article and is always kept.
				if (listKey.equals("FreeText") || item.product_id != null && item.product_id.length() == 18
						&& (item.product_id.matches("[0-9]+") || item.product_id.indexOf('0')==0) ) {
					// Quantity and Description are read only after an item passes the filter, so
					// an article that fails it is skipped even when those two fields are missing.
					// For example, "000000000000012345" is kept, and "A00000000000000001" is
					// dropped because it is not all digits and its first character is not '0'.
					item.quantity = productObj.getInt("Quantity");
					item.description = productObj.getString("Description");
					items.add(item);
				}
			}
		} catch (JSONException e) {
		}
		// For free text, the ingredients of recipes with id 0 are added too. These are the entries
		// getShoppingListRecipeList leaves out, so the two methods together cover every ingredient
		// once.
		if (listKey.equals("FreeText")) {
			try {
				JSONArray recipeArray = content.getJSONArray("Recipes");

				for (int i = 0; i < recipeArray.length(); i++) {
					JSONObject recipeObj = recipeArray.getJSONObject(i);
					JSONArray ingredientsArray = recipeObj
							.getJSONArray("Ingredients");
					for (int y = 0; y < ingredientsArray.length(); y++) {
						JSONObject ingredientsObj = ingredientsArray
								.getJSONObject(y);
						ShoppingListItem item = new ShoppingListItem();
						item.quantity = ingredientsObj.getInt("Quantity");
						item.description = ingredientsObj
								.getString("Description");
						// The recipe id is checked after Quantity and Description are read, so an
						// ingredient of any recipe that lacks either field ends this loop, too.
						if (recipeObj.getInt("id") == 0)
							items.add(item);
					}
				}
			} catch (JSONException e) {
			}
		}
		return items;
	}

	/**
	 * Returns the URL of the first ShoppingList entry, or null when it is missing.
	 */
	public static String getShoppingListUrl(JSONObject arg) {
		String url = null;
		try {
			url = arg.getJSONArray("ShoppingList").getJSONObject(0)
					.getString("URL");
		} catch (JSONException e) {
		}
		return url;
	}

	/**
	 * Returns true when the URL does not contain "state//" and false when it does, so a path like
	 * ".../state//list" returns false.
	 */
	public static boolean requestWithState(String url) {
		return url.indexOf("state//") == -1;
	}

	/**
	 * Builds a Special for each WeeklySpecials element, in order. A missing array gives an empty
	 * list, and an element that is not an object ends the loop.
	 */
	public static ArrayList<Special> getMySpecials(JSONObject jObj) {
		ArrayList<Special> specials = new ArrayList<Special>();
		try {

			JSONArray jArray = jObj.getJSONArray("WeeklySpecials");
			for (int i = 0; i < jArray.length(); i++) {
				specials.add(getWeeklySpecials(jArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}

		return specials;
	}

	/**
	 * Like getWeeklySpecial, but it builds model objects instead of columns. Each field is read in
	 * its own try and only logged when missing, so the Special is always returned. The flags and
	 * the price fields are read from the special itself, while Article, Description, ImageUrl and
	 * BonusPoint come from the nested Product.
	 */
	private static Special getWeeklySpecials(JSONObject jObj) {
		Special special = new Special();
		Product product = new Product();
		ProductPrice pPrice = new ProductPrice();

		try {
			product.setArticleId(jObj.getJSONObject("Product").getString(
					"Article"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			special.setAssortmentDescp(jObj.getString("AssortmentDescp"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			special.setAssortmentNum(jObj.getString("AssortmentNum"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			product.setCategory1(jObj.getString("Category1"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setCupPrice(jObj.getDouble("CupPrice"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setCupSize(jObj.getDouble("CupSize"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setCupUOM(jObj.getString("CupUOM"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			product.setDescription(jObj.getJSONObject("Product").getString(
					"Description"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setPromoEndDate(convertDate(
					jObj.getString("EndDate")));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setPromoPriceGSTIncl(jObj.getDouble("Price"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			special.setPromoNo(jObj.getString("PromoNo"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			special.setOfferNo(jObj.getString("OfferNo"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setSavings(jObj.getString("Description"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}

		// A JSON null read with getString comes back as the text "null", which is turned into ""
		// so it is not shown as savings text.
		if (pPrice.getSavings().equalsIgnoreCase("null"))
			pPrice.setSavings("");
		try {
			pPrice.setPromoStartDate(convertDate(
					jObj.getString("StartDate")));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			product.setImageURL(jObj.getJSONObject("Product").getString(
					"ImageUrl"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			pPrice.setMultiBuy(jObj.getString("OfferDetails"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {

			special.setProductTotal(jObj.getLong("ProductTotal"));
		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {

			product.setBonus(jObj.getBoolean("IsBonus"));
		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {

			product.setWindback(jObj.getBoolean("IsWindback"));

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {
			product.setSuperSaver(jObj.getBoolean("IsSuperSaver"));
		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}
		try {

			product.setRewardCardPromo(jObj.getBoolean("IsRewardCardPromo"));
		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}

		try {
			product.setBonusPoints(jObj.getJSONObject("Product").getInt(
					"BonusPoint"));
		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getWeeklySpecial", e.toString());
		}

		product.setPrice(pPrice);
		special.setProduct(product);

		return special;
	}

	/**
	 * Builds a TargetedOffer for each element of TargetedOffers, in order. A missing array gives
	 * an empty list.
	 */
	public static ArrayList<TargetedOffer> getTargetOffers(JSONObject jObj) {
		ArrayList<TargetedOffer> targetOffers = new ArrayList<TargetedOffer>();
		try {

			JSONArray jArray = jObj.getJSONArray("TargetedOffers");
			for (int i = 0; i < jArray.length(); i++) {
				targetOffers
						.add(getTargetedOffer(jArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}

		return targetOffers;
	}

	/**
	 * Each of the seven fields stays null when it is missing, and the miss is only logged, so an
	 * offer is always built.
	 */
	private static TargetedOffer getTargetedOffer(JSONObject jObj) {
		String url = null;
		String campaignCode = null;
		String startDate = null;
		String endDate = null;
		String description = null;
		String offerNo = null;
		String isActivationOffer = null;

		try {
			url = jObj.getString("URL");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}
		try {

			campaignCode = jObj.getString("CampaignCode");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}
		try {
			startDate = jObj.getString("StartDate");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}
		try {
			endDate = jObj.getString("EndDate");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}
		try {
			description = jObj.getString("Description");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}
		try {
			offerNo = jObj.getString("OfferNo");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}
		try {
			isActivationOffer = jObj.getString("IsActivationOffer");

		} catch (Exception e) {
			Log.v("CountDown_JSON_Exception_getTargetedOffer", e.toString());
		}

		return new TargetedOffer(url, campaignCode, startDate, endDate,
				description, offerNo, isActivationOffer);
	}
}
