/*
 * Robolectric test of the coach's photo album, run as the more tab's 王教练. It writes a real JPEG to
 * external storage and picks it through ImageGridActivity. It uploads the photo from
 * ActivityPhotoSelect, checks the server's personPhotos row and the profile's photo strip, then
 * deletes the photo from the album's popup. Static state in Bimp tells the test when the picked
 * image has been decoded.
 */
package com.syritix.coachapp.main.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.component.photo.Bimp;
import com.syritix.coachapp.component.photo.ImageItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AlbumTest extends MoreTabTest {

    /** Ticks a picture in an album's grid, as ActivityPicture opens it, and confirms. */
    private void pickInAlbum(File picture) {
        // The grid is started directly with a one-item image list, the same extra ActivityPicture
        // passes. Only the intent it starts is checked; that intent is consumed and not launched,
        // because the test goes back to the ActivityPhotoSelect it already holds.
        ImageItem item = new ImageItem();
        item.imagePath = picture.getPath();
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        images.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class);
        intent.putExtra(ActivityPicture.EXTRA_IMAGE_LIST, images);
        ImageGridActivity grid = start(ImageGridActivity.class, intent);
        ((GridView) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        grid.findViewById(R.id.bt).performClick();
        assertEquals(ActivityPhotoSelect.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoUploadedToTheAlbumAndDeleted() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        // A 40 by 30 black JPEG gives the upload a real file to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ActivityEditPersonalInfo info = start(ActivityEditPersonalInfo.class);
        info.findViewById(R.id.epiImagePhotoLayout).performClick();
        ActivityImagePhoto album = next(info, ActivityImagePhoto.class);
        ((GridView) album.findViewById(R.id.ipGv)).performItemClick(null, 0, 0);
        // The controller is kept so the select screen can be taken through a stop and a restart
        // after the pick.
        ActivityController<ActivityPhotoSelect> select = open(album, ActivityPhotoSelect.class);
        pickInAlbum(picture);
        // The stop, restart and resume lets the select screen pick up the image chosen in the
        // grid.
        select.pause().stop().restart().start().resume();
        TestSupport.waitUntil(() -> Bimp.max == 1); // decoded and saved for the upload
        select.get().findViewById(R.id.iv_right_icon).performClick();
        // The select screen starts its next screen only after the upload is done, so the server's
        // personPhotos rows are counted after that.
        TestSupport.waitUntil(() -> shadowOf(select.get()).peekNextStartedActivity() != null);
        assertEquals(1, TestSupport.store().where("personPhotos", "userId", coach.getUserId()).size());

        final ActivityEditPersonalInfo back = next(select.get(), ActivityEditPersonalInfo.class);
        // The profile screen fills its photo strip asynchronously; one child means the uploaded
        // photo has arrived.
        TestSupport.waitUntil(() -> ((LinearLayout) back.findViewById(R.id.epiPhotoLayout)).getChildCount() == 1);
        back.findViewById(R.id.epiImagePhotoLayout).performClick();
        album = next(back, ActivityImagePhoto.class);
        final GridView photos = (GridView) album.findViewById(R.id.ipGv);
        photos.performItemClick(null, 0, 0);
        popup().findViewById(R.id.popDeletePhotoBtn).performClick();
        // After the delete, the album's grid reports one item, and the server keeps no
        // personPhotos rows.
        TestSupport.waitUntil(() -> photos.getAdapter().getCount() == 1);
        assertEquals(0, TestSupport.store().rows("personPhotos").size());
    }
}
