/*
 * Checks BaseApplication.getWeatherImageId on the running application: codes 00, 07 and 53 map to
 * their drawables, while 40, an empty code and a null id all give -1.
 */
package com.jd.pockettour;

import com.jd.pockettour.entity.Weather;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class BaseApplicationTest extends AppTest {

    /**
     * Wraps the code string in a WeatherID's fb field and asks the current application for its
     * drawable id.
     */
    private static int image(String code) {
        Weather.WeatherID id = new Weather.WeatherID();
        id.fb = code;
        return ((BaseApplication) RuntimeEnvironment.getApplication()).getWeatherImageId(id);
    }

    @Test
    public void weatherCodesIndexTheIconTableAndHazeTakesTheLast() {
        assertEquals(R.drawable.weather_sunny, image("00"));
        assertEquals(R.drawable.weather_rain, image("07"));
        assertEquals(R.drawable.weather_haze, image("53"));
        assertEquals(-1, image("40"));
        assertEquals(-1, image(""));
        assertEquals(-1, ((BaseApplication) RuntimeEnvironment.getApplication()).getWeatherImageId(null));
    }
}
