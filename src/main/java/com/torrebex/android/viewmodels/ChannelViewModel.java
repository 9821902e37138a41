/*
 * Holds the content items a channel screen shows by index: for the channel type, at most one
 * channel looked up by id; otherwise the current hardware list from AppDataManager. Every accessor
 * reads a string key from the item at an index through getAttribute, so a missing item or key
 * comes back as null rather than failing. Between activate and deactivate, a hardware-update
 * listener refreshes the list and then tells the change listener. deactivate also drops that
 * change listener, so setListener has to be called again after a later activate. fetchChannel
 * stands apart from the list: it loads a plan from a URL and hands back a parsed Workout.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.torrebex.android.model.Channel;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.HardwareItem;
import com.torrebex.android.model.Workout;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.pear.PEARAPIManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * View model for a single channel or for the list of hardware items
 */
public class ChannelViewModel extends BaseViewModel {

  public enum ChannelType {
    CHANNEL_TYPE_CHANNEL,
    CHANNEL_TYPE_HARDWARE
  }

  public interface ChannelChangeListener {
    void onChanged();
  }

  /**
   * Indexed by every accessor: the channel type holds zero or one Channel, the hardware type holds
   * HardwareItem entries.
   */
  private List<ContentItem> items = new ArrayList<ContentItem>();
  private ChannelChangeListener listener;
  private ChannelType type;

  /**
   * Registered only between activate and deactivate. For the hardware type the hardware list
   * replaces the existing items before the listener is told.
   */
  private AccountListener hardwareListener = new AccountListener() {
    @Override
    public void onEvent(Bundle args) {
      List<HardwareItem> workouts = AppDataManager.getInstance().getHardware();

      // Only the hardware type is rebuilt; a channel keeps its single item, but the listener below
      // is still told. A null hardware list leaves the current items untouched.
      if (ChannelType.CHANNEL_TYPE_HARDWARE == type && workouts != null) {
        items.clear();
        items.addAll(workouts);
      }

      if (listener != null) {
        listener.onChanged();
      }
    }
  };

  /**
   * id is read only for the channel type. An unknown id leaves the list empty, so getCount returns
   * 0.
   */
  public ChannelViewModel(Context context, ChannelType type, String id) {
    super(context);
    this.type = type;

    if (ChannelType.CHANNEL_TYPE_CHANNEL == type) {
      Channel channel = AppDataManager.getInstance().getChannel(id);

      if (channel != null) {
        items.add(channel);
      }
    } else {
      List<HardwareItem> workouts = AppDataManager.getInstance().getHardware();

      if (workouts != null) {
        items.addAll(workouts);
      }
    }
  }

  @Override
  public void activate() {
    super.activate();
    AppDataManager.getInstance().addListener(hardwareListener, AppDataManager.AppDataEvent.APP_DATA_LISTENER_HARDWARE_UPDATE);
  }

  @Override
  public void deactivate() {
    super.deactivate();

    // Pairs with the addListener in activate; clearing the change listener means no onChanged
    // reaches a view after this point.
    AppDataManager.getInstance().removeListener(hardwareListener);
    listener = null;
  }

  public String getImageTileUrl(int index) {
    if (this.type == ChannelType.CHANNEL_TYPE_HARDWARE) {
      return getAttribute("image_tile_url", index);
    } else {
      return getAttribute("image_tile_url", index);
    }
  }

  public int getCount() {
    return items.size();
  }

  private String getAttribute(String key, int index) {
    // Any index at or beyond the size, or an item without the key, yields null; with one item,
    // index 1 returns null.
    if (index < items.size() && items.get(index).hasKey(key)) {
      return items.get(index).getString(key);
    }

    return null;
  }

  public String getInstagramHandle(int index) {
    return getAttribute("instagram_handle", index);
  }

  /**
   * The channel type always gets null here, whatever keys its item holds.
   */
  public String getProductUrl(int index) {
    if (this.type == ChannelType.CHANNEL_TYPE_HARDWARE) {
      return getAttribute("product_url", index);
    } else {
      return null;
    }
  }

  public String getTwitterHandle(int index) {
    return getAttribute("twitter_handle", index);
  }

  public String getDescriptionAlt(int index) {
    if (this.type == ChannelType.CHANNEL_TYPE_HARDWARE) {
      return getAttribute("description", index);
    } else {
      return getAttribute("description", index);
    }
  }

  public String getFacebookPageId(int index) {
    return getAttribute("facebook_page_id", index);
  }

  /**
   * An empty page id counts as absent, so only a non-empty id gives true; the same rule holds for
   * Instagram and Twitter below.
   */
  public Boolean hasFacebook(int index) {
    String id = getFacebookPageId(index);
    if (id != null && id.length() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public Boolean hasInstagram(int index) {
    String id = getInstagramHandle(index);
    if (id != null && id.length() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public Boolean hasTwitter(int index) {
    String id = getTwitterHandle(index);
    if (id != null && id.length() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public Boolean hasSocialLinks(int index) {
    return hasFacebook(index) || hasTwitter(index) || hasInstagram(index);
  }

  public void setListener(ChannelChangeListener listener) {
    this.listener = listener;
  }

  public String getTitle(int index) {
    if (this.type == ChannelType.CHANNEL_TYPE_HARDWARE) {
      return getAttribute("title", index);
    } else {
      return getAttribute("title", index);
    }
  }

  public String getDescription(int index) {
    if (this.type == ChannelType.CHANNEL_TYPE_HARDWARE) {
      return getAttribute("description", index);
    } else {
      return getAttribute("description", index);
    }

  }


  public ChannelType getType() {
    return type;
  }

  /**
   * The cast expects the item at index to be a Channel, which is what the channel type stores. An
   * index at or past the size returns null.
   */
  public List<Channel.ChannelItem> getChannelItems(int index) {
    if (index < items.size()) {
      return ((Channel)items.get(index)).getItems();
    }

    return null;
  }

  public interface ChannelDataCallback {
    void onSuccess(Workout workout);
    void onFailure();
  }

  /**
   * On success the JSON is turned back into text and parsed by JsonFileUtils into a Workout. Any
   * Volley error becomes a bare onFailure with no detail, and a null callback simply drops the
   * result.
   */
  public void fetchChannel(String url, final ChannelDataCallback callback) {
    PEARAPIManager.getInstance().fetchPlan(url, new PEARAPIManager.ResponseListener() {

      @Override
      public void onSuccess(JSONObject jsonObject) {
        if(callback != null) {
          callback.onSuccess(new Workout(JsonFileUtils.parse(jsonObject.toString())));
        }
      }
    }, new PEARAPIManager.ErrorListener() {

      @Override
      public void onError(VolleyError volleyError) {
        if(callback != null) {
          callback.onFailure();
        }
      }
    });
  }

}
