/*
 * Robolectric tests of the member's own album inside the MineActivity tab host, and of another
 * member's album. Photos come in through the camera and gallery results the tab receives from its
 * parent, and are compared byte for byte with the files the backend serves. A detail pager pages
 * through the photos, saves one to the download folder and deletes one. Further tests cover an
 * upload reload while the grid is shown, a detail screen opened with no photos, an empty album and
 * an unknown member.
 */
package com.ralleno.ylzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.ralleno.ylzx.config.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** My album (add from camera or gallery, page, save, delete) and another member's album. */
@RunWith(RobolectricTestRunner.class)
public class MineAlbumTest {

	@Test
	public void addFromCameraAndGalleryThenPageSaveAndDelete() throws Exception {
		// The helper mounts external storage and logs in a new sex-0 member.
		JSONObject me = MineSteps.loggedInMember("相册");
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		mine.findViewById(R.id.radio_albums).performClick();
		// Starting the tab with MineActivity as its parent lets its requests for results go
		// through the host.
		MineAlbumActivity album = (MineAlbumActivity) MineSteps.startTab(mine);
		GridView grid = album.findViewById(R.id.album_gridview);
		// A count of one is the add tile alone.
		assertTrue(MineSteps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000));

		// camera: the tab asks through its parent; MineActivity hands the result to the tab
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_imageview_add).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_camera_btn);
		// The camera intent is taken from mine, not from album, because the tab asks through its
		// parent.
		Intent camera = MineSteps.nextForResult(mine);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the path of the camera intent's output Uri, where the tab
		// expects to find the shot.
		File shot = MineSteps.picture(new File(((Uri) camera.getParcelableExtra("output")).getPath()), Color.BLUE);
		// Request code 400 is the camera answer and 500 is the gallery answer, as the calls in
		// this file use them.
		album.onTabActivityResult(400, Activity.RESULT_OK, null);
		assertTrue(MineSteps.until(() -> grid.getAdapter().getCount() == 2, 5000));

		// gallery: the picker gives a picture's Uri
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_imageview_add).performClick();
		MineSteps.choosePhotoMode(R.id.select_photo_mode_from_album_btn);
		assertEquals(Intent.ACTION_GET_CONTENT, MineSteps.nextForResult(mine).getAction());
		File picked = MineSteps.picture(new File(Screens.app().getCacheDir(), "picked.png"), Color.GREEN);
		album.onTabActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(MineSteps.until(() -> grid.getAdapter().getCount() == 3, 5000));
		// The records are in upload order: the camera shot first, then the picked picture.
		JSONArray photos = MineSteps.post(me, "userimage/list", new JSONObject()).getJSONArray("records");
		assertArrayEquals(Files.readAllBytes(shot.toPath()), MineSteps.served(photos.getJSONObject(0).getString("image")));
		assertArrayEquals(Files.readAllBytes(picked.toPath()), MineSteps.served(photos.getJSONObject(1).getString("image")));

		// the first photo, one at a time: page, save, delete
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.album_imageview).performClick();
		Intent detailIntent = shadowOf(album).getNextStartedActivity();
		assertEquals(0, detailIntent.getIntExtra("position", -1));
		Activity detail = Screens.start(detailIntent);
		TextView indicator = detail.findViewById(R.id.num_tv);
		assertEquals("1/2", indicator.getText().toString());
		((android.support.v4.view.ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", indicator.getText().toString());

		// download1.jpg is the file expected when the pager is on the second photo.
		File saved = new File(Constants.Path.ImageDownloadDir + "download1.jpg");
		detail.findViewById(R.id.download_btn).performClick();
		assertTrue(MineSteps.until(saved::exists, 10000));
		// The saved bytes must match the picked picture, the photo the pager shows.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(saved.toPath()));

		detail.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive_btn).performClick();
		// Deleting the shown second photo leaves a single photo, so the indicator changes to 1/1.
		assertTrue(MineSteps.until(() -> "1/1".equals(indicator.getText().toString()), 5000));
		photos = MineSteps.post(me, "userimage/list", new JSONObject()).getJSONArray("records");
		assertEquals(1, photos.length());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), MineSteps.served(photos.getJSONObject(0).getString("image")));
	}

	@Test
	public void theGridKeepsItsPhotosWhileAnUploadReloadsIt() throws Exception {
		JSONObject me = MineSteps.loggedInMember("重载");
		File first = MineSteps.picture(new File(Screens.app().getCacheDir(), "first.png"), Color.RED);
		assertTrue(MineSteps.upload(me, "userimage/upload", new JSONObject(), first).getBoolean("success"));
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		mine.findViewById(R.id.radio_albums).performClick();
		MineAlbumActivity album = (MineAlbumActivity) MineSteps.startTab(mine);
		GridView grid = album.findViewById(R.id.album_gridview);
		assertTrue(MineSteps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 5000));
		// The adapter shown before the upload is kept so its count can be checked after the
		// reload.
		android.widget.ListAdapter shown = grid.getAdapter();

		File second = MineSteps.picture(new File(Screens.app().getCacheDir(), "second.png"), Color.BLUE);
		album.onTabActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(second)));
		assertTrue(MineSteps.until(() -> grid.getAdapter().getCount() == 3, 5000));
		// the reload's worker left alone the list the grid showed meanwhile
		assertEquals(2, shown.getCount());
	}

	@Test
	public void aPhotoScreenRestoredBeforeTheAlbumLoadedCloses() throws Exception {
		MineSteps.loggedInMember("恢复");
		// An empty image list makes the detail screen start with no photo at position 0, so it
		// must finish at once.
		Constants.CommonListData.mImageUrls = new java.util.ArrayList<>();
		Activity detail = Screens.start(new Intent(Screens.app(), MineAlbumDetailActivity.class).putExtra("position", 0));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void anotherMembersAlbumOpensOnePhotoAtATime() throws Exception {
		JSONObject her = StandIn.newMember("小红", 1);
		for (int color : new int[] { Color.RED, Color.YELLOW }) {
			File file = MineSteps.picture(new File(Screens.app().getCacheDir(), "her" + color + ".png"), color);
			assertTrue(MineSteps.upload(her, "userimage/upload", new JSONObject(), file).getBoolean("success"));
		}
		MineSteps.loggedInMember("访客");
		Activity album = Screens.start(new Intent(Screens.app(), OtherAlbumActivity.class)
				.putExtra("otherId", her.getInt("id")));
		GridView grid = album.findViewById(R.id.album_gridview);
		assertTrue(MineSteps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 5000));

		// This grid has no add tile, so position 1 is the second photo and the indicator must read
		// 2/2.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.album_imageview).performClick();
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(OtherAlbumDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = Screens.start(next);
		TextView indicator = detail.findViewById(R.id.num_tv);
		assertTrue(MineSteps.until(() -> "2/2".equals(indicator.getText().toString()), 5000));
	}

	@Test
	public void anEmptyAlbumShowsOnlyTheAddTileAndAnUnknownMemberIsRefused() throws Exception {
		MineSteps.loggedInMember("空相册");
		TabActivity mine = (TabActivity) Screens.start(new Intent(Screens.app(), MineActivity.class));
		mine.findViewById(R.id.radio_albums).performClick();
		Activity album = MineSteps.startTab(mine);
		GridView grid = album.findViewById(R.id.album_gridview);
		assertTrue(MineSteps.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000));

		// The otherId of 1 is expected to be refused with the unknown-member toast.
		Screens.start(new Intent(Screens.app(), OtherAlbumActivity.class).putExtra("otherId", 1));
		assertTrue(MineSteps.until(() -> "该用户不存在".equals(org.robolectric.shadows.ShadowToast
				.getTextOfLatestToast()), 5000));
	}
}
