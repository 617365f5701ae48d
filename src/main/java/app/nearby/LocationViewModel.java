/*
 * Creates one UserLocationService when the ViewModel is built and keeps it for the ViewModel's
 * lifetime.
 */
package app.nearby;

import androidx.lifecycle.ViewModel;

import com.telratia.koalas.api.location.UserLocationService;

public final class LocationViewModel extends ViewModel {
   public final UserLocationService locationService;
   public LocationViewModel() {
      locationService = UserLocationService.Companion.createService();
   }
}
