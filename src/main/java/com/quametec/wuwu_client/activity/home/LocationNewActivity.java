package com.quametec.wuwu_client.activity.home;

import com.quametec.wuwu_client.base.BaseActivity;

/**
 * Picks a start point on a map around the extras sLat/sLng.
 */
public class LocationNewActivity extends BaseActivity {
}
