package mynet.picturex.demo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form to the update site and returns the answer's body. The callers read "0" as
 * "nothing to do", so a request that fails answers "0".
 */
public class BasicHttpClient {

	public String httpPost(String url, String params) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(params, ContentType.APPLICATION_FORM_URLENCODED));
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return "0";
			return EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		}
	}
}
