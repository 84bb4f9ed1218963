/*
 * Builds one tappable row per city when the screen is created. A tap stores that city through a
 * Preference delegate, posts it through CityPreferencesUtil and closes the screen.
 */
package com.oblevel.sdk.news.ui.city

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.oblevel.sdk.news.R
import com.oblevel.sdk.news.provider.LocationStatus
import com.oblevel.sdk.news.utils.CityPreferencesUtil
import com.oblevel.sdk.news.utils.Preference
import com.oblevel.sdk.news.utils.setStatusBarFollowNightMode

/**
 * Picks the city of the local channel: the located city first, then the listed ones. The choice
 * is saved as the selected city and posted as a successful location.
 */
class ChooseCityActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.oblevel_sdk_activity_choose_city)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.oblevel_select_city)
        setSupportActionBar(toolbar)
        // The title is shown in the layout's own toolbar_title view, so the action bar's title is
        // hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { finish() }
        setStatusBarFollowNightMode()

        val locationCity: String by Preference(CityPreferencesUtil.location_city, "")
        // The blank default of location_city drops out in the filter, and distinct keeps only the
        // first copy of each city. So a located city that also appears in the array stays on top:
        // located A with array A, B gives A, B.
        val cities = (listOf(locationCity) + resources.getStringArray(R.array.oblevel_cities))
            .filter { it.isNotBlank() }.distinct()
        val cityList = findViewById<LinearLayout>(R.id.city_list)
        for (city in cities) {
            val item = layoutInflater.inflate(R.layout.oblevel_sdk_city_item, cityList, false) as TextView
            item.text = city
            item.setOnClickListener { onChoose(city) }
            cityList.addView(item)
        }
    }

    private fun onChoose(city: String) {
        var selectCity: String by Preference(CityPreferencesUtil.select_city, "")
        // Writing the delegated local stores the choice under select_city.
        selectCity = city
        // The status is SUCCESS rather than ACTIVITY_SUCCESS, because ACTIVITY_SUCCESS would leave
        // the chosen city alone.
        CityPreferencesUtil.setCity(LocationStatus.SUCCESS, city)
        finish()
    }
}
