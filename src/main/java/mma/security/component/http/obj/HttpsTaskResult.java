package mma.security.component.http.obj;

import java.util.List;
import java.util.Map;

/**
 * A successful reply of HttpsTaskWithCertificate (Message.obj with what 0): the response header
 * fields and the body text.
 */
public class HttpsTaskResult {
	private Map<String, List<String>> mHeader = null;
	private String mResponse = "";

	public Map<String, List<String>> get_mHeader() {
		return mHeader;
	}

	public void set_mHeader(Map<String, List<String>> value) {
		mHeader = value;
	}

	public String get_mResponse() {
		return mResponse;
	}

	public void set_mResponse(String value) {
		mResponse = value;
	}
}
