/*
 * Builds trainer rows and gym member rows for a gym screen from the trainer account and
 * connections that AccountManager caches. The constructor requests a fetch for whichever cache is
 * empty and builds rows immediately only when some cached data already exists. After activate,
 * each trainer update calls reloadData, which rebuilds the trainer rows, picks the first active
 * gym, rebuilds the member rows and then calls GymListener.refresh. Row click handlers in the
 * inner classes pass a trainer id or email to the outer model's GymListener, so they do nothing
 * until setListener has been called.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.torrebex.android.model.CheckInState;
import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.TrainerAccount;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.pear.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GymViewModel extends BaseViewModel {

  /**
   * Set by reloadData and read by the address, name, id and selection getters; it is not reset
   * when no gym is active, so the previous choice stays.
   */
  private CheckInState.GymEntry selectedGym = null;

  /**
   * Non-static, so its click handlers reach the listener field of the enclosing GymViewModel.
   */
  public class TrainerItem extends BaseObservable {
    TrainerAccount.TrainerRecord trainer;

    TrainerItem(TrainerAccount.TrainerRecord aTrainer) {
      bind(aTrainer);
    }

    void bind(TrainerAccount.TrainerRecord aTrainer) {
      trainer = aTrainer;
      // binding ids of the bound trainer properties
      notifyPropertyChanged(140);
      notifyPropertyChanged(116);
      notifyPropertyChanged(332);
    }

    /**
     * A row with no bound trainer reports not accepted.
     */
    public boolean isAccepted() {
      if (trainer != null) {
        return trainer.getStatus() == TrainerAccount.TrainerStatus.TRAINER_STATUS_ACCEPTED;
      }

      return false;
    }

    public String getAvatarUrl() {
      if (trainer != null) {
        String test = trainer.getProfile().getString("avatar_url");
        return test;
      }
      return null;
    }

    public String getEmail() {
      if (trainer != null) {
        // A missing email becomes an empty string, which onMessageClicked then passes on as is.
        String email = trainer.getProfile().optString("email", "");
        return email;
      }

      return "";
    }

    public String getTrainerId() {
      if (trainer != null) {
        return trainer.getProfile().getString("id");
      }

      return "";
    }

    public String getContactInfo() {
      if (trainer != null) {
        String phone = trainer.getProfile().optString("phone", "");
        String email = trainer.getProfile().optString("email", "");

        // The newline is added only when there is a phone number: phone "555" and email "a@b" give
        // "555\na@b", no phone gives just "a@b", and neither gives "".
        return phone + (phone.length() > 0 ? "\n" : "") + email;
      }

      return "";
    }

    public String getFullName() {
      if (trainer != null) {
        // With both name parts missing this returns a single space, not an empty string.
        return trainer.getProfile().optString("first_name", "") + " " + trainer.getProfile().optString("last_name", "");
      }

      return "";
    }

    /**
     * Forwards the id from getTrainerId, which is an empty string when no trainer is bound.
     */
    public void onAcceptClicked(View v) {
      Logger.log("GymViewModel", "onClickAcceptTrainer");
      if (listener != null) {
        listener.onTrainerAccept(getTrainerId());
      }
    }

    public void onCancelClicked(View v) {
      Logger.log("GymViewModel", "onClickCancelTrainer");
      if (listener != null) {
        listener.onTrainerCancel(getTrainerId());
      }
    }

    public void onMessageClicked(View v) {
      Logger.log("GymViewModel", "onClickMessageTrainer");

      if (listener != null) {
        listener.onTrainerMessage(getEmail());
      }
    }
  }

  public class MemberItem extends BaseObservable {
    CheckInState.GymMember member;

    MemberItem(CheckInState.GymMember aMember) {
       member = aMember;
    }

    public boolean isActive() {
      return member.isActive();
    }

    public String getMemberId() {
      return member.getString("id");
    }

    public String getMemberName() {
      return member.getString("name");
    }

    /**
     * Takes the member's current state from the account's connections and redraws the row.
     */
    public void refresh() {
      CheckInState checkIn = AccountManager.getInstance().getConnections();
      if (checkIn != null) {
        ContentItem current = checkIn.findMember(getMemberId());
        // If the member is no longer found, or is not a GymMember, the old member data is kept but
        // the row is still redrawn.
        if (current instanceof CheckInState.GymMember) {
          member = (CheckInState.GymMember) current;
        }
      }
      notifyChange();
    }
  }

  private ArrayList<TrainerItem> trainers = new ArrayList<TrainerItem>();
  private ArrayList<MemberItem> members = new ArrayList<MemberItem>();

  /**
   * Fired for the trainer update event registered in activate; every event rebuilds all rows.
   */
  private AccountListener accountListener = new AccountListener() {
    @Override
    public void onEvent(Bundle args) {
      reloadData();
    }
  };

  public TrainerItem getTrainer(int index) {
    // Any index at or beyond the row count yields null.
    if (trainers.size() > index) {
      return trainers.get(index);
    }

    return null;
  }

  public interface GymListener {
    void onTrainerAccept(String trainerId);
    void onTrainerCancel(String trainerId);
    void onTrainerMessage(String trainerEmail);
    void refresh();
  }

  private GymListener listener;

  /**
   * Trainer rows are always rebuilt, even to an empty list when there is no account. Member rows
   * and the gym selection change only when connections exist. The GymListener is told last, after
   * both lists are current.
   */
  private void reloadData() {
    trainers.clear();
    TrainerAccount account = AccountManager.getInstance().getTrainer();
    if (account != null) {
      if (account.getRecords() != null) {
        for (TrainerAccount.TrainerRecord record : account.getRecords()) {
          TrainerItem trainer = new TrainerItem(record);
          trainers.add(trainer);
        }
      }
    }

    CheckInState checkIn = AccountManager.getInstance().getConnections();
    if (checkIn != null) {
      // get the selection gym
      for (CheckInState.GymEntry gym : checkIn.getGyms()) {
        if (gym.isActive()) {
          selectedGym = gym;
          break;
        }
      }

      // Cleared only inside this branch, so without connections the previous member rows remain.
      members.clear();
      for (CheckInState.GymMember member : checkIn.getMembers()) {
        MemberItem item = new MemberItem(member);
        members.add(item);
      }
    }

    if (listener != null) {
      listener.refresh();
    }
  }

  public void setListener(GymListener aListener) {
    listener = aListener;
  }

  public GymViewModel(Context context) {
    super(context);

    // Becomes true when either cache already holds data. For example, empty trainer records but a
    // non-empty connections list trigger fetchTrainer and still reload once, giving no trainer
    // rows and the cached members.
    boolean onLoad = false;

    TrainerAccount account = AccountManager.getInstance().getTrainer();
    if (account != null) {
      List<TrainerAccount.TrainerRecord> records = account.getRecords();

      // A null account skips both the fetch and the flag; only an existing account with no records
      // triggers a fetch.
      if (records == null || records.isEmpty()) {
        AccountManager.getInstance().fetchTrainer();
      } else {
        onLoad = true;
      }
    }

    CheckInState checkIn = AccountManager.getInstance().getConnections();
    if (checkIn != null) {
      // A fetch is requested only when both gyms and members are empty; any cached entry counts as
      // data.
      if (checkIn.getGyms().isEmpty() && checkIn.getMembers().isEmpty()) {
        AccountManager.getInstance().fetchConnections();
      } else {
        onLoad = true;
      }
    }

    // reload right away only when cached data is available
    if (onLoad) {
      reloadData();
    }
  }

  @Override
  public void activate() {
    super.activate();
    // Registered for the trainer update event only; deactivate removes it again.
    AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_TRAINER_UPDATE);
  }

  @Override
  public void deactivate() {
    super.deactivate();
    AccountManager.getInstance().removeListener(accountListener);
  }

  public List<MemberItem> getMembers() {
    return members;
  }

  /**
   * The address comes first from the gym content item nested in the selected entry and, if that
   * has no address1, from the entry's own fields. Both use the same layout: "1 Main St", "Suite
   * 2", "CA", "90000", "Town" give "1 Main St, Suite 2\nCA 90000, Town". An empty address2 drops
   * the ", Suite 2" part, and with no selection or no address1 at either level the result is "".
   */
  public String getAddress() {
    if (selectedGym != null) {
      ContentItem gym = selectedGym.getGym();

      if (gym != null) {
        // if there are extended properties then use these
        String address1 = gym.getString("address1");
        if (address1 != null) {
          String address2 = gym.optString("address2", "");
          String state = gym.optString("state", "");
          String zip = gym.optString("zip", "");
          String city = gym.optString("city", "");

          return String.format(Locale.ENGLISH, "%s%s\n%s %s, %s", address1, address2 != null && !address2.isEmpty() ? ", " + address2 : "", state, zip, city);
        }
      }

      // look for properties in the checkin element
      String address1 = selectedGym.getString("address1");
      if (address1 != null) {
        String address2 = selectedGym.optString("address2", "");
        String state = selectedGym.optString("state", "");
        String zip = selectedGym.optString("zip", "");
        String city = selectedGym.optString("city", "");

        return String.format(Locale.ENGLISH, "%s%s\n%s %s, %s", address1, address2 != null && !address2.isEmpty() ? ", " + address2 : "", state, zip, city);
      }
    }

    return "";
  }

  public String getGymId() {
    if (selectedGym != null) {
      return selectedGym.getGymId();
    }

    return null;
  }

  /**
   * Prefers the nested gym's name. Without a nested gym it falls back to the entry's own name,
   * defaulting to "".
   */
  public String getGymName() {
    if (selectedGym != null) {
      ContentItem gym = selectedGym.getGym();

      if (gym != null) {
        String gymName = gym.getString("name");
        return gymName;
      } else {
        String gymName = selectedGym.optString("name", "");
        return gymName;
      }
    }

    return "";
  }

  public boolean hasMembers() {
    if (members != null) {
      return (!members.isEmpty());
    }

    return false;
  }

  /**
   * Re-reads the stored entry's active flag, so this follows that entry's current flag rather than
   * the state it had when reloadData chose it.
   */
  public boolean hasSelection() {
    if (selectedGym != null) {
      return selectedGym.isActive();
    }

    return false;
  }

  public List<TrainerItem> getTrainers() {
    return trainers;
  }
}
