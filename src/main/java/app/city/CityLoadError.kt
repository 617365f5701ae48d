package app.city

/**
 * Posted on CityFinderViewModel.cityLiveData when the provinces or districts could not be loaded
 * from the server.
 */
object CityLoadError
