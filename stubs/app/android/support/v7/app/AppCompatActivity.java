// Stand-in for the support library's AppCompatActivity (appcompat-v7 is not served here): the real
// support-v4 FragmentActivity, with the support action bar calls passed to the platform action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Returns the platform ActionBar, unlike appcompat, which returns its own ActionBar.
        return getActionBar();
    }
}
