/*
 * Holds a user's three nullable communication flags, which Gson can fill by the JSON keys on the
 * fields, the Builder can fill through the setters, and Android can copy across a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same field order (promotions,
 * newsletter, then system messages), because values are read back by position.
 */
package com.ua.zenvenix.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Implementation of {@link UserCommunication}.
 */
public class UserCommunicationImpl implements UserCommunication, Parcelable{

    /**
     * Each flag is a Boolean rather than a boolean, so null stays distinct from false and survives
     * a parcel round trip.
     */
    @SerializedName("promotions")
    Boolean promotions;

    @SerializedName("newsletter")
    Boolean newsletter;

    @SerializedName("system_messages")
    Boolean systemMessages;

	@Override
    public Boolean getSystemMessages() {
        return systemMessages;
    }

	@Override
    public Boolean getPromotions() {
        return promotions;
    }

    public void setNewsletter(Boolean newsletter) {
        this.newsletter = newsletter;
    }

    public void setPromotions(Boolean promotions) {
        this.promotions = promotions;
    }

    public void setSystemMessages(Boolean systemMessages) {
        this.systemMessages = systemMessages;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags each value with its type, so a null flag is written and later read back
		// as null.
		dest.writeValue(promotions);
		dest.writeValue(newsletter);
		dest.writeValue(systemMessages);
	}

	@Override
	public Boolean getNewsletter() {
		return newsletter;
	}

	public UserCommunicationImpl(){}
	
	public static Builder newBuilder(){
		return new Builder();
	}

	public static class Builder {
		
		private Boolean promotions;
		private Boolean newsletter;
		private Boolean systemMessages;
		
		public Builder withNewsletter(Boolean newsletter){
			this.newsletter = newsletter;
			return this;
		}
		
		public Builder withPromotions(Boolean promotions){
			this.promotions = promotions;
			return this;
		}
		
		public Builder withSystemMessages(Boolean systemMessages){
			this.systemMessages = systemMessages;
			return this;
		}
		
		/**
		 * Copies the staged values through the setters, so a flag never set on the builder stays
		 * null in the result.
		 */
		public UserCommunicationImpl build(){
			UserCommunicationImpl impl = new UserCommunicationImpl();
			impl.setPromotions(promotions);
			impl.setNewsletter(newsletter);
			impl.setSystemMessages(systemMessages);
			return impl;
		}
	}


	private UserCommunicationImpl(Parcel in) {
		promotions = (Boolean) in.readValue(Boolean.class.getClassLoader());
		newsletter = (Boolean) in.readValue(Boolean.class.getClassLoader());
		systemMessages = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Android calls createFromParcel to rebuild an instance from a Parcel; newArray only allocates
	 * an empty array of the given size.
	 */
	public static final Creator<UserCommunicationImpl> CREATOR = new Creator<UserCommunicationImpl>() {
		public UserCommunicationImpl createFromParcel(Parcel in) {
			return new UserCommunicationImpl(in);
		}

		public UserCommunicationImpl[] newArray(int size) {
			return new UserCommunicationImpl[size];
		}
	};

}
