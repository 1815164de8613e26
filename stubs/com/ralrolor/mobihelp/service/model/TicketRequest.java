// Stand-in for the Mobihelp support SDK: a ticket to send to the support desk.
package com.ralrolor.mobihelp.service.model;

public class TicketRequest {
	private String mName;
	private String mEmail;
	private String mSubject;
	private String mDescription;

	public void setName(String name) {
		mName = name;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getName() {
		return mName;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getSubject() {
		return mSubject;
	}

	public String getDescription() {
		return mDescription;
	}
}
