/*
 * Downloads districts from the city service page by page, 300 per request, stores each page
 * locally and records in shared preferences under DISTRICTS_KEY whether the sync finished. The
 * page and total holders are passed by reference, so the caller sees how far the loop got. A
 * non-success code or any exception ends the loop and writes false.
 */
package app.city

import android.app.Application
import android.content.Context
import com.telratia.koalas.api.Constants
import com.telratia.koalas.api.PagingVo
import com.telratia.koalas.bean.talk.CityFinderVo
import com.telratia.koalas.entity.CityFinderE
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

/**
 * @description 同步城市列表
 */
suspend fun syncDistricts(
    owner: CityFinderViewModel,
    page: Ref.IntRef,
    total: Ref.LongRef,
) {

    // Any exception, such as a failed cast or a network error, ends the sync with DISTRICTS_KEY
    // set false.
    try {

        while (true) {

            ///////////////////////////////////////////////////////
            val vo = owner.cityService.queryDistricts(page.element, 300)

            val code = vo?.code

            if (code == Constants.SUCCESS) {

                // A successful response with no data means nothing is left to fetch; DISTRICTS_KEY
                // is set true here and after the last page.
                if (vo?.data == null) {

                    owner.getApplication<Application>().getSharedPreferences(
                        "ONLY_RUN_HELPER",
                        Context.MODE_PRIVATE
                    )
                        .edit()
                        .putBoolean("DISTRICTS_KEY", true)
                        .apply()

                    break;
                }

                val data = vo.data as PagingVo<*>

                if (data.total != null) {

                    // Total becomes a page count rather than a record count, for example 650
                    // records / 300 = 2.17, rounded up to 3 pages.
                    total.element = ceil((data.total as Long).toDouble() / 300).toLong()

                    // After this step, page names the next page to request, which the end check
                    // below compares against total.
                    page.element = page.element + 1

                }

                if (data.data != null) {

                    // Each fetched item is converted to a storage entity before the batch insert.
                    owner.cityStorage.insertBatch((data.data as List<CityFinderVo>).map {

                        CityFinderE(it.code, it.name, it.level, it.parentCode)

                    })

                }

                // Checked after inserting, so the last page is stored first; after page 3 of 3,
                // page becomes 4 and 3 < 4 records the finished sync and stops the loop.
                if (total.element < page.element) {

                    owner.getApplication<Application>().getSharedPreferences(
                        "ONLY_RUN_HELPER",
                        Context.MODE_PRIVATE
                    )
                        .edit()
                        .putBoolean("DISTRICTS_KEY", true)
                        .apply()

                    break;

                }

            } else {

                // A non-success code records the sync as unfinished and leaves the loop.
                owner.getApplication<Application>().getSharedPreferences(
                    "ONLY_RUN_HELPER",
                    Context.MODE_PRIVATE
                )
                    .edit()
                    .putBoolean("DISTRICTS_KEY", false)
                    .apply()

                break;

            }

        }

    } catch (ex: Exception) {

        ///////////////////////////////////////////////////////
        owner.getApplication<Application>().getSharedPreferences(
            "ONLY_RUN_HELPER",
            Context.MODE_PRIVATE
        )
            .edit()
            .putBoolean("DISTRICTS_KEY", false)
            .apply()
    }

}
