/*
 * Gathers, at construction, a storage object from the NearUserDB singleton, a new
 * UserLocationService and an empty MutableLiveData. The LiveData holds null until something sets
 * or posts a value.
 */
package app.feed3;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telratia.koalas.api.location.UserLocationService;
import com.telratia.koalas.db.NearUserDB;
import com.telratia.koalas.storage.NearUserEStorage;

public final class NearUserViewModel extends ViewModel {
    public final NearUserEStorage nearUserStorage;
    public final UserLocationService locationService;
    public MutableLiveData nearUserLiveData;
    public NearUserViewModel() {
        nearUserStorage = NearUserDB.Companion.getINSTANCE().nearUserEStorage();
        locationService = UserLocationService.Companion.createService();
        nearUserLiveData = new MutableLiveData();
    }
}
