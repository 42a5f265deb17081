package org.ixvanix.ocf.cert.model;

/**
 * What a successful web sign-in hands back: the access token, the user id and the email.
 */
public class AccessInfo {

	private final String accessToken;
	private final String userId;
	private final String email;

	public AccessInfo(String accessToken, String userId, String email) {
		this.accessToken = accessToken;
		this.userId = userId;
		this.email = email;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}
}
