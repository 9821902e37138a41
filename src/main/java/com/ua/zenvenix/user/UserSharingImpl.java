/*
 * Holds a user's Twitter and Facebook sharing flags as nullable Booleans that Gson can fill by
 * JSON key, the Builder can set, and Android can pass through a Parcel. writeToParcel writes
 * twitter then facebook, and the private Parcel constructor must read them in that same order.
 */
package com.ua.zenvenix.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Implementation of {@link UserSharing}.
 */
public class UserSharingImpl implements UserSharing, Parcelable {

    @SerializedName("twitter")
    Boolean twitter;

    @SerializedName("facebook")
    Boolean facebook;

	@Override
    public Boolean getTwitter() {
        return twitter;
    }

    public void setFacebook(Boolean facebook) {
        this.facebook = facebook;
    }

    public void setTwitter(Boolean twitter) {
        this.twitter = twitter;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue keeps null distinct from false, so an unset flag comes back as null, not
		// false.
		dest.writeValue(twitter);
		dest.writeValue(facebook);
	}

	@Override
	public Boolean getFacebook() {
		return facebook;
	}
	
	public UserSharingImpl(){}
	
	public static Builder newBuilder(){
		return new Builder();
	}

	public static class Builder {
		private Boolean twitter;
		private Boolean facebook;
		
		public Builder withFacebook(Boolean facebook){
			this.facebook = facebook;
			return this;
		}
		
		public Builder withTwitter(Boolean twitter){
			this.twitter = twitter;
			return this;
		}
		
		/**
		 * Values never given to the builder stay null on the built object.
		 */
		public UserSharingImpl build(){
			UserSharingImpl impl = new UserSharingImpl();
			impl.setTwitter(twitter);
			impl.setFacebook(facebook);
			return impl;
		}
	}

	private UserSharingImpl(Parcel in) {
		this.twitter = (Boolean) in.readValue(Boolean.class
				.getClassLoader());
		this.facebook = (Boolean) in.readValue(Boolean.class
				.getClassLoader());
	}

	/**
	 * Android calls createFromParcel to rebuild an instance; newArray only allocates an empty
	 * array of the given size.
	 */
	public static final Creator<UserSharingImpl> CREATOR = new Creator<UserSharingImpl>() {
		public UserSharingImpl createFromParcel(Parcel source) {
			return new UserSharingImpl(source);
		}

		public UserSharingImpl[] newArray(int size) {
			return new UserSharingImpl[size];
		}
	};
}
