/*
 * Mutable Android implementation of a user profile: values are set through the setters, read
 * through the getters, and copied across a Parcel by writeToParcel and the private Parcel
 * constructor that CREATOR calls. Both sides first delegate to BaseEntity, then handle every field
 * in one fixed order, so adding, removing or reordering a field in one method needs the same
 * change in the other, or later values are read from the wrong slots. Nested preferences, location
 * and image start as empty objects, and getEntityRef builds a reference from the id and inherited
 * state.
 */
package com.ua.zenvenix.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.ImageUrl;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.authentication.OAuth2Credentials;
import com.ua.zenvenix.authentication.OAuth2CredentialsImpl;
import com.ua.zenvenix.friendship.FriendshipListRef;
import com.ua.zenvenix.internal.BaseEntity;
import com.ua.zenvenix.internal.ImageUrlImpl;
import com.ua.zenvenix.internal.LinkEntityRef;
import com.ua.zenvenix.location.Location;
import com.ua.zenvenix.location.LocationImpl;
import com.ua.zenvenix.privacy.Privacy;

import java.util.Date;

/**
 * Implementation of the {@link User} interface.
 */
public class UserImpl extends BaseEntity implements User,Parcelable{

    private String id;
    private String username;
    private String email;
    /**
     * Credentials start as an empty OAuth2CredentialsImpl, so getCredentials is non-null on a
     * freshly constructed user, while a parcelled user gets whatever was written, which may be
     * null.
     */
    private OAuth2Credentials credentials = new OAuth2CredentialsImpl();
    /**
     * transient keeps apiKey out of Gson and Java serialization, yet writeToParcel still copies
     * it, so it survives a parcel round trip but not a JSON one.
     */
    private transient String apiKey;
    private String firstName;
    private String lastName;
    private String nickname = "";
    private String bio;
    private String displayName;
    private String locale;
    private String country;
    private LocalDate birthDate;
    private Gender gender;
    private Double height;
    private Double weight;
    private String coverUrl;
    private String website;
    private Date createdDate;
    private Date updatedDate;
    private MeasurementSystem measurementSystem;
    /**
     * These nested objects start non-null so callers can read them from a default-constructed
     * user; the setters and the Parcel constructor may replace them with null.
     */
    private UserCommunication communication = new UserCommunicationImpl();
    private UserSharing sharing = new UserSharingImpl();
    private Location location = new LocationImpl();
    private ImageUrlImpl imageUrl = new ImageUrlImpl();
    /**
     * New users default to FULL detail; only the Parcel path can leave this null, when -1 was
     * written.
     */
    private DetailLevel detailLevel = DetailLevel.FULL;

    /**
     * The privacy settings and friendship list are also transient, so JSON mapping skips them, but
     * they are parcelled; within this class they are assigned only by the Parcel constructor.
     */
    private transient Privacy profilePrivacy;
    private transient Privacy activityPrivacy;
    private transient Privacy friendsPrivacy;
    private transient Privacy heightPrivacy;
    private transient Privacy weightPrivacy;
    private transient Privacy birthdayPrivacy;
    private transient Privacy locationPrivacy;
    private transient Privacy emailPrivacy;

    private transient FriendshipListRef friendshipList;

	@Override
    public UserSharing getSharing() {
        return sharing;
    }
	
	@Override
    public String getBio() {
        return bio;
    }

	@Override
    public String getCountry() {
        return country;
    }

	@Override
    public MeasurementSystem getMeasurementSystem() {
        return measurementSystem;
    }

	@Override
    public LocalDate getBirthDate() {
        return birthDate;
    }

	@Override
    public Double getWeight() {
        return weight;
    }

    public String getApiKey() {
        return apiKey;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

	@Override
    public String getFirstName() {
        return firstName;
    }

	@Override
    public String getEmail() {
        return email;
    }

	@Override
    public String getLocale() {
        return locale;
    }

	@Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

	@Override
    public Location getLocation() {
        return location;
    }

	@Override
    public String getLastName() {
        return lastName;
    }

	@Override
    public UserCommunication getCommunication() {
        return communication;
    }

	@Override
    public Gender getGender() {
        return gender;
    }

    public void setBirthDate(LocalDate birthDate) {
        this.birthDate = birthDate;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    /**
     * Get the credentials
     *
     * @return {@link OAuth2Credentials} of the user.
     */
    public OAuth2Credentials getCredentials() {
        return credentials;
    }

    /**
     * Get the detail level at which the user object was built.
     *
     * @return The desired {@link DetailLevel}.
     */
    public DetailLevel getDetailLevel() {
        return detailLevel;
    }

	@Override
    public String getDisplayName() {
        return displayName;
    }

	@Override
    public Double getHeight() { return this.height; }

	@Override
    public String getId() {
        return id;
    }

	@Override
    public String getUsername() {
        return username;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;

    }

    public void setEmail(String email) {
        this.email = email;

    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;

    }
    public void setNickname(String nickname) {
        this.nickname = nickname;

    }


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields go first, and the Parcel constructor calls super(in) first, so both
		// stay aligned.
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.username);
		dest.writeString(this.email);
		// Nested Parcelables are written with their class name, so the reader can restore null or
		// the concrete type through the supplied class loader.
		dest.writeParcelable(this.credentials, 0);
		dest.writeString(this.apiKey);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.bio);
		dest.writeString(this.displayName);
		dest.writeString(this.locale);
		dest.writeString(this.country);
		dest.writeString(this.nickname);
		dest.writeString(this.website);
		dest.writeParcelable(this.birthDate, 0);
		// Enums are stored as their ordinal, with -1 for null. For example, a null gender writes
		// -1 and reads back as null, while ordinal 1 reads back as Gender.values()[1], so both
		// sides need the same constant order.
		dest.writeInt(this.gender == null ? -1 : this.gender.ordinal());
		// writeValue keeps a null height or weight distinct from zero.
		dest.writeValue(this.height);
		dest.writeValue(this.weight);
		dest.writeString(this.coverUrl);
		// Dates travel as epoch milliseconds, with -1 marking null, matching the check in the
		// Parcel constructor.
		dest.writeLong(createdDate != null ? createdDate.getTime() : -1);
        dest.writeLong(updatedDate != null ? updatedDate.getTime() : -1);
		dest.writeInt(this.measurementSystem == null ? -1 : this.measurementSystem.ordinal());
		dest.writeParcelable(this.communication, 0);
		dest.writeParcelable(this.sharing, 0);
		dest.writeParcelable(this.location, 0);
		dest.writeParcelable(this.imageUrl, 0);
		// Unlike the other nested values, the privacy objects pass the caller's flags on to their
		// own writeToParcel.
		dest.writeParcelable(this.profilePrivacy, flags);
		dest.writeParcelable(this.activityPrivacy, flags);
		dest.writeParcelable(this.friendsPrivacy, flags);
		dest.writeParcelable(this.heightPrivacy, flags);
		dest.writeParcelable(this.weightPrivacy, flags);
		dest.writeParcelable(this.birthdayPrivacy, flags);
		dest.writeParcelable(this.locationPrivacy, flags);
		dest.writeParcelable(this.emailPrivacy, flags);
		dest.writeParcelable(this.friendshipList, 0);
		// detailLevel is written last, so the Parcel constructor must also read it last.
		dest.writeInt(this.detailLevel != null ? this.detailLevel.ordinal() : -1);
	}

	@Override
	public String getNickname() {
	    return nickname;
	}

	@Override
	public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getWebsite() {
	    return website;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUsername(String username) {
        this.username = username;
    }
	
	public UserImpl() {
	    
	}

	

    /**
     * Returns the concrete ImageUrlImpl type, which is narrower than the interface's ImageUrl.
     */
    @Override
    public ImageUrlImpl getImageUrl() {
        return imageUrl;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setMeasurementSystem(MeasurementSystem measurementSystem) {
        this.measurementSystem = measurementSystem;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

	@Override
    public EntityRef<User> getEntityRef() {
		 // Builds a new LinkEntityRef on each call from the id, the inherited employees_cache
		 // value and getHref(), so id should be set first or the reference carries a null id.
		 return new LinkEntityRef<User>(id, employees_cache, getHref());
    }

    public void setCommunication(UserCommunication communication) {
        this.communication = communication;
    }

    public void setSharing(UserSharing sharing) {
        this.sharing = sharing;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setImageUrl(ImageUrl url){
        // The cast requires an ImageUrlImpl: any other ImageUrl implementation throws
        // ClassCastException, while null is accepted.
        this.imageUrl = (ImageUrlImpl) url;
    }


	/**
	 * Reads in exactly the order writeToParcel wrote; each -1 sentinel maps back to null, and
	 * readParcelable returns null where null was written.
	 */
	private UserImpl(Parcel in) {
		super(in);
		this.id = in.readString();
		this.username = in.readString();
		this.email = in.readString();
		// Field initializers run after super(in) and before these reads, so defaults such as the
		// empty credentials and nested objects are replaced here by the parcelled values.
		this.credentials = in.readParcelable(OAuth2Credentials.class.getClassLoader());
		this.apiKey = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
		this.bio = in.readString();
		this.displayName = in.readString();
		this.locale = in.readString();
		this.country = in.readString();
		this.nickname = in.readString();
		this.website = in.readString();
		this.birthDate = in.readParcelable(LocalDate.class.getClassLoader());
		int tmpGender = in.readInt();
		this.gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
		this.height = (Double) in.readValue(Double.class.getClassLoader());
		this.weight = (Double) in.readValue(Double.class.getClassLoader());
		this.coverUrl = in.readString();
        long tmpCreatedDate = in.readLong();
        this.createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        long tmpUpdatedDate = in.readLong();
        this.updatedDate = tmpUpdatedDate == -1 ? null : new Date(tmpUpdatedDate);
		int tmpMeasurementSystem = in.readInt();
		this.measurementSystem = tmpMeasurementSystem == -1 ? null : MeasurementSystem.values()[tmpMeasurementSystem];
		this.communication = in.readParcelable(UserCommunication.class.getClassLoader());
		this.sharing = in.readParcelable(UserSharing.class.getClassLoader());
		this.location = in.readParcelable(Location.class.getClassLoader());
		this.imageUrl = in.readParcelable(ImageUrl.class.getClassLoader());
		this.profilePrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.activityPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.friendsPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.heightPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.weightPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.birthdayPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.locationPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.emailPrivacy = in.readParcelable(Privacy.class.getClassLoader());
		this.friendshipList = in.readParcelable(FriendshipListRef.class.getClassLoader());
		int tmpDetailLevel = in.readInt();
		// Here -1 yields null rather than the FULL default that the field initializer gives a new
		// user.
		this.detailLevel = tmpDetailLevel == -1 ? null : DetailLevel.values()[tmpDetailLevel];
	}

	/**
	 * Android calls createFromParcel to rebuild a UserImpl; newArray only allocates an empty array
	 * of the given size.
	 */
	public static final Creator<UserImpl> CREATOR = new Creator<UserImpl>() {
		public UserImpl createFromParcel(Parcel source) {
			return new UserImpl(source);
		}

		public UserImpl[] newArray(int size) {
			return new UserImpl[size];
		}
	};
}
