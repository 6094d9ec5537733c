/*
 * Connects a MainActivity to its layout. It fills the toolbar, pager, tabs, drawer, navigation and
 * menu-list fields from required view ids. It wires the txtCancel view so a debounced click calls
 * hideBloodgroupLayout, and copies tab, menu and message strings into the activity. unbind nulls
 * the view fields and detaches the single listener; a second call throws.
 */
package vijay.com.bloodamb.activity;

import android.content.res.Resources;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import vijay.com.bloodamb.R;

public final class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * txtCancel has no field on the activity, so this reference is the only way unbind can reach it
   * to remove its listener.
   */
  private View txtCancelView;

  public MainActivity_ViewBinding(MainActivity target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewpager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.drawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = finder.findRequiredViewAsType(source, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
    // Kept as a plain View with no type check, so any layout element with this id satisfies it.
    target.bloodGroupLayout = finder.findRequiredView(source, R.id.bloodGroupLayout, "field 'bloodGroupLayout'");
    target.menuListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'menuListView'", ListView.class);
    // The description names only the method because the view is bound just for its click handler.
    view = finder.findRequiredView(source, R.id.txtCancel, "method 'hideBloodgroupLayout'");
    txtCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideBloodgroupLayout();
      }
    });

    // Each lookup reads from the Resources given by the binder; title comes from the app_name
    // string rather than a separate screen title.
    target.request = res.getString(R.string.request);
    target.donors = res.getString(R.string.donors);
    target.camps = res.getString(R.string.camps);
    target.title = res.getString(R.string.app_name);
    target.noInternet = res.getString(R.string.noInternet);
    target.errorMsg = res.getString(R.string.errorMsg);
    target.open = res.getString(R.string.open);
    target.close = res.getString(R.string.close);
    target.pDialogMsg = res.getString(R.string.pDialogmsg);
    target.chat = res.getString(R.string.chat);
    target.profile = res.getString(R.string.profile);
    target.myCamps = res.getString(R.string.myCamps);
    target.myRequest = res.getString(R.string.myBloodRequest);
    target.feedback = res.getString(R.string.feedback);
    target.aboutus = res.getString(R.string.aboutus);
    target.logout = res.getString(R.string.logout);
    target.signIn = res.getString(R.string.signIn);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // this.target is nulled at the end, so calling unbind twice fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.viewpager = null;
    target.tabLayout = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.bloodGroupLayout = null;
    target.menuListView = null;

    // Removing the listener breaks the reference from the view to the activity that the anonymous
    // listener holds.
    txtCancelView.setOnClickListener(null);
    txtCancelView = null;

    this.target = null;
  }
}
