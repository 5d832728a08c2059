// Stand-in: the launcher activity of Google builds.
package com.skillshotlabs.cdulib;

import android.app.Activity;

public class CDULib extends Activity {
}
