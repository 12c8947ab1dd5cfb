package com.jd.pockettour.ui.discover;

/**
 * The three entries of the discover page.
 */
enum DiscoverType {
    HAIGO, FOOD, SPECIALTY
}
