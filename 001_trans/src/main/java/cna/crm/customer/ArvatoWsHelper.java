package cna.crm.customer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * Sends requests to the CRM web service as JSON and keeps the JSON of the last one for replication.
 */
public class ArvatoWsHelper {

	private static final Logger logger_ = Logger.getLogger(ArvatoWsHelper.class);
	private static String replicationJson_;

	/**
	 * Builds the order's JSON from the head, item, payment and promotion pairs and POSTs it to
	 * {@code argUrl}, or, where that is empty, to the system property {@code Arvato.url}, followed by
	 * "/" and the method. The head's GoodsList and PaymentList pairs take the item and payment lists.
	 *
	 * @return the body of the CRM's answer
	 */
	public static String sendRequestTran(String argUrl, List<NameValuePair> argHead,
			List<NameValuePair> argItems, List<NameValuePair> argPayments,
			List<NameValuePair> argPromotions, String argMethod) throws IOException {
		StringBuilder json = new StringBuilder("{");
		for (NameValuePair pair : argHead) {
			json.append(quote(pair.getName())).append(':');
			if ("GoodsList".equals(pair.getName())) {
				json.append(toArray(argItems));
			} else if ("PaymentList".equals(pair.getName())) {
				json.append(toArray(argPayments));
			} else {
				json.append(toValue(pair.getValue()));
			}
			json.append(',');
		}
		replicationJson_ = json.append("\"PromotionList\":").append(toArray(argPromotions)).append('}').toString();

		String url = (argUrl == null || argUrl.isEmpty()) ? System.getProperty("Arvato.url") : argUrl;
		HttpPost post = new HttpPost(url + "/" + argMethod);
		post.setEntity(new StringEntity(replicationJson_, ContentType.APPLICATION_JSON));
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			return EntityUtils.toString(client.execute(post).getEntity(), StandardCharsets.UTF_8);
		}
	}

	/** Logs the CRM's error where it did not report success; it never throws. */
	public static void checkErrors(String argDescription, String argCode, boolean argSuccess) {
		if (!argSuccess) {
			logger_.error("CRM answered " + argCode + ": " + argDescription);
		}
	}

	/** The JSON of the last request. */
	public static String getReplicationJsone() {
		return replicationJson_;
	}

	// A flat list becomes an array of objects; a new object starts where the list's first name comes
	// again.
	private static String toArray(List<NameValuePair> argPairs) {
		StringBuilder json = new StringBuilder("[");
		for (NameValuePair pair : argPairs) {
			if (pair.getName().equals(argPairs.get(0).getName())) {
				json.append(json.length() > 1 ? "},{" : "{");
			} else {
				json.append(',');
			}
			json.append(quote(pair.getName())).append(':').append(toValue(pair.getValue()));
		}
		return json.append(argPairs.isEmpty() ? "]" : "}]").toString();
	}

	// A value that already is a JSON array goes in as it is.
	private static String toValue(String argValue) {
		if (argValue == null) {
			return "null";
		}
		return (argValue.startsWith("[") && argValue.endsWith("]")) ? argValue : quote(argValue);
	}

	private static String quote(String argText) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : argText.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < ' ') {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}
}
