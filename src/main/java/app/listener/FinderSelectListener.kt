package app.listener

/**
 * Marks the city finder that its column adapters report picked cities to
 * (CityFinderAdapter2.cityClickListener). The item click listener casts it to CityFinderAdapter
 * and works on that directly, so it declares no member.
 */
interface FinderSelectListener
