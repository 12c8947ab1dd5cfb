/* Stand-in for ResideMenu (the side menu library; not served by any registry), a small working replacement written from this app's call sites only. The call sites use short names; each is commented. */
package com.special.ResideMenu;

/** Told when the menu has opened (a) and when it has closed (b). */
public interface c {
    /** The menu has opened. */
    void a();

    /** The menu has closed. */
    void b();
}
