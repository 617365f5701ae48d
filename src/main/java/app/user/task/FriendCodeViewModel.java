/*
 * Builds, once per ViewModel, a UserCodeService, a storage object taken from the FriendCodeDB
 * singleton and an empty MutableLiveData whose value stays null until set. All three references
 * are final, though the LiveData's contents can change.
 */
package app.user.task;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telratia.koalas.api.user.UserCodeService;
import com.telratia.koalas.db.FriendCodeDB;
import com.telratia.koalas.storage.FriendCodeEStorage;

public final class FriendCodeViewModel extends ViewModel {
   public final UserCodeService userCodeService;
   public final FriendCodeEStorage friendCodeStorage;
   public final MutableLiveData friendCodeLiveData;
   public FriendCodeViewModel() {
      userCodeService = UserCodeService.Companion.createService();
      friendCodeStorage = FriendCodeDB.Companion.getINSTANCE().friendCodeEStorage();
      friendCodeLiveData = new MutableLiveData();
   }
}
