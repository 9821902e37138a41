package com.ua.zenvenix.user;

import com.ua.zenvenix.Entity;
import com.ua.zenvenix.EntityRef;
import com.ua.zenvenix.ImageUrl;
import com.ua.zenvenix.LocalDate;
import com.ua.zenvenix.MeasurementSystem;
import com.ua.zenvenix.location.Location;

import java.util.Date;

/**
 * The data model of a user.
 */
public interface User extends Entity<EntityRef> {
    
    /**
     * Brief description of the user.
     *
     * @return the user's bio
     */
    String getBio();

    /**
     * Username of the user
     *
     * @return username of a User
     */
    String getUsername();

    /**
     * First name of the user
     *
     * @return firstname of a User
     */
    String getFirstName();

    /**
     * Last name of the user
     *
     * @return lastname of a User
     */
    String getLastName();

    /**
     * String object representing the locale or language set by the user.
     *
     * @return locale or language set
     */
    String getLocale();

    /**
     * User's birth date
     *
     * @return LocalDate object representing the users birth date
     */
    LocalDate getBirthDate();

    /**
     * Gender of the user
     *
     * @return Gender of the user
     */
    Gender getGender();

    /**
     * User's height.
     *
     * @return height of the user
     */
    Double getHeight();

    /**
     * User's weight.
     *
     * @return weight of the user
     */
    Double getWeight();

    /**
     * Display name of the user.
     *
     * @return the display name of the user
     */
    String getDisplayName();

    /**
     * User's email address.
     *
     * @return a String object containing the user's email.
     */
    String getEmail();

    /**
     * User nickname
     *
     * @return a String object containing the user's nickname.
     */
    String getNickname();

    /**
     * Get the cover url of the user.
     *
     * @return String of URL
     */
    String getCoverUrl();

    /**
     * Get the Country of the user.
     *
     * @return country
     */
    String getCountry();

    /**
     * Date object representing the time the account was created
     *
     * @return Date of created
     */
    Date getCreatedDate();

    /**
     * Date object representing the time the account was updated
     *
     * @return Date of the last updated content of the account
     */
    Date getUpdatedDate();

    /**
     * Get the user's website.
     *
     * @return URL of website as a String
     */
    String getWebsite();

    /**
     * Get's the name of the desired measurement system of user
     *
     * @return MeasurementSystem of the User
     */
    MeasurementSystem getMeasurementSystem();

    /**
     * Get the Social Media Sharing status
     *
     * @return UserSharing object showing the users Social media option is set to sharing option
     */
    UserSharing getSharing();

    /**
     * Get the communication preferences of a user
     *
     * @return UserCommunications of the user
     */
    UserCommunication getCommunication();

    /**
     * profile URL of the user
     *
     * @return an ImageUrl object representing the user's profile photo
     */
    ImageUrl getImageUrl();

    /**
     * Get the location of the user
     *
     * @return location object of the user
     */
    Location getLocation();
    /**
     * Identifier of the user. UserImpl returns the value given to setId or read back from a
     * parcel, so it may be null on an instance built with the no-argument constructor until setId
     * is called.
     */
    String getId();

    /**
     * Narrows the inherited reference type to EntityRef<User> so callers need no cast. UserImpl
     * builds a new reference object on every call from its current id and href, so callers should
     * not rely on getting the same instance twice.
     */
    @Override
    EntityRef<User> getEntityRef();
}
