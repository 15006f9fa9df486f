/*
 * Robolectric tests of the more tab's profile screens for the signed-in 王教练. They cover the
 * personal info editor, the profile with its address wheels and gym search, the QR card, the
 * certificate list and the skill grid. Each test drives a screen as a user would, then checks the
 * fake server's user row, the local UserDao or other local tables, and the labels shown. commitFor
 * covers the screens that are started for a result: it types a value, saves, waits for the screen
 * to finish and returns the result to the screen that started it.
 */
package com.syritix.coachapp.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.syritix.coachapp.R;
import com.syritix.coachapp.TestSupport;
import com.syritix.coachapp.db.dao.IdentifyDao;
import com.syritix.coachapp.db.dao.UserDao;
import com.syritix.coachapp.db.entity.SkillType;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends MoreTabTest {

    /**
     * Reads a TextView's current text by id from the given screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the screen a row starts for a result, lets it commit, and hands its result back. */
    private <T extends Activity> void commitFor(Activity from, int row, Class<T> type, int edit, String value) {
        // The row click must start the given type; next throws an AssertionError if it started
        // something else or nothing.
        from.findViewById(row).performClick();
        final T screen = next(from, type);
        ((EditText) screen.findViewById(edit)).setText(value);
        screen.findViewById(R.id.iv_right_icon).performClick();
        // Finishing is awaited first, so the result code and data read by returnResult are final.
        TestSupport.waitUntil(screen::isFinishing);
        returnResult(from, screen);
    }

    @Test
    public void nameAndSignatureReachTheServerAndShow() {
        ActivityEditPersonalInfo info = start(ActivityEditPersonalInfo.class);
        commitFor(info, R.id.nameLayout, ActivityEditName.class, R.id.name, "张教练");
        commitFor(info, R.id.epiSignLayout, ActivitySign.class, R.id.popSignEt, "天天练");

        assertEquals("张教练", serverCoach().get("userName").getAsString());
        assertEquals("天天练", serverCoach().get("signature").getAsString());
        assertEquals("张教练", text(info, R.id.nickname));
        assertEquals("天天练", text(info, R.id.epiSignTv));
        // a later pick writes the screen's User back, the new name and signature with it
        info.findViewById(R.id.epiSexLayout).performClick();
        popup().findViewById(R.id.popSexFemaleTv).performClick();
        // Local gender turns to 1 only after the pick has been written back. At that point the
        // stored name and signature must still be the edited ones.
        TestSupport.waitUntil(() -> UserDao.findUser(info).getGender() == 1);
        assertEquals("张教练", UserDao.findUser(info).getUserName());
        assertEquals("天天练", UserDao.findUser(info).getSignature());
    }

    @Test
    public void pickedValuesReachTheServerAndShow() {
        ActivityEditPersonalInfo info = start(ActivityEditPersonalInfo.class);
        info.findViewById(R.id.epiSexLayout).performClick();
        popup().findViewById(R.id.popSexFemaleTv).performClick();
        TestSupport.waitUntil(() -> serverCoach().get("gender").getAsInt() == 1);

        info.findViewById(R.id.epiHeightLayout).performClick();
        ((NumberPicker) popup().findViewById(R.id.height_picker)).setValue(180 - 140);
        popup().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> text(info, R.id.epiHeightTv).equals("180cm"));

        info.findViewById(R.id.epiTargetWeightLayout).performClick();
        ((NumberPicker) popup().findViewById(R.id.picker1)).setValue(65 - 30);
        ((NumberPicker) popup().findViewById(R.id.picker2)).setValue(5);
        popup().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitUntil(() -> text(info, R.id.epiTargetWeightTv).equals("65.5kg"));

        info.findViewById(R.id.epiBirthdayLayout).performClick();
        // OK is pressed without turning the date wheels, so the birthday saved should start with
        // today's yyyy-MM-dd.
        popup().findViewById(R.id.btn_ok).performClick();
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        TestSupport.waitUntil(() -> serverCoach().has("birthday") && serverCoach().get("birthday").getAsString().startsWith(today));

        assertEquals(180, serverCoach().get("height").getAsInt());
        assertEquals(65, serverCoach().get("targetWeight").getAsInt());
        assertEquals(1, UserDao.findUser(info).getGender());
        assertEquals(info.getString(R.string.female), text(info, R.id.epiSexTv));
    }

    @Test
    public void addressPickedReachesTheServer() {
        final ActivityProfile profile = start(ActivityProfile.class);
        profile.findViewById(R.id.pGymAddrLayout).performClick();
        NumberPicker city = (NumberPicker) popup().findViewById(R.id.cityNp);
        // Calling the city wheel's value-change listener directly, from 0 to 1, makes the screen
        // rebuild the address as a swipe would.
        shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, 1);
        // The label is read before OK because the wheel change has already written the new address
        // there; that text must then reach both UserDao and the server.
        final String address = text(profile, R.id.pGymAddrTv);
        popup().findViewById(R.id.btn_ok).performClick();

        TestSupport.waitUntil(() -> address.equals(UserDao.findUser(profile).getAddress()));
        assertTrue(address.length() > 0);
        assertEquals(address, serverCoach().get("address").getAsString());
    }

    @Test
    public void changedCityResetsTheAreaWheel() {
        final ActivityProfile profile = start(ActivityProfile.class);
        profile.findViewById(R.id.pGymAddrLayout).performClick();
        NumberPicker city = (NumberPicker) popup().findViewById(R.id.cityNp);
        NumberPicker area = (NumberPicker) popup().findViewById(R.id.areaNp);
        // The area wheel is moved off 0 first, so the reset after the city change can be seen.
        area.setValue(2);
        city.setValue(1);
        shadowOf(city).getOnValueChangeListener().onValueChange(city, 0, 1);
        assertEquals(0, area.getValue());
    }

    @Test
    public void gymPickedFromTheSearch() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS reported as enabled, the gym screen runs its opening search, and the test waits
        // for it.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final ActivityProfile profile = start(ActivityProfile.class);
        profile.findViewById(R.id.pGymNameLayout).performClick();
        ActivityEditGym gym = next(profile, ActivityEditGym.class);
        final ListView list = (ListView) gym.findViewById(R.id.gym_list_lv);
        // the search the screen starts with has answered, so its rows can't replace the next one's
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // the coach has no gym yet: typing must not fail
        ((EditText) gym.findViewById(R.id.gym_list_et)).setText("力量");
        gym.findViewById(R.id.gym_list_search_iv).performClick();
        // The search for "力量" is expected to return one row, and tapping that row picks the gym.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The gym screen's result is handed to the profile, which then shows the gym's name and
        // saves it to the server and locally.
        returnResult(profile, gym);

        TestSupport.waitUntil(() -> text(profile, R.id.pGymNameTv).equals("力量工厂健身房"));
        assertEquals("力量工厂健身房", serverCoach().get("gymName").getAsString());
        assertEquals("力量工厂健身房", UserDao.findUser(profile).getGymName());
    }

    @Test
    public void qrCardDecodesToTheCoachsId() throws Exception {
        ActivityQrcode card = start(ActivityQrcode.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcodeIv)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The bitmap's ARGB pixels are copied out and decoded with ZXing's QRCodeReader, without
        // going through the screen.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();

        // The decoded text begins with the coach's id followed by "and"; only that first part is
        // checked.
        assertEquals(String.valueOf(coach.getUserId()), text.substring(0, text.indexOf("and")));
    }

    @Test
    public void certificateAddedAndDeleted() {
        ActivityCertifiList list = start(ActivityCertifiList.class);
        commitFor(list, R.id.certificateAddBtn, ActivityCertificateAdd.class, R.id.certificateAddEt, "国家职业资格");
        final ListView rows = (ListView) list.findViewById(R.id.certificateList);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("国家职业资格", TestSupport.store().first("certificates", "userId", coach.getUserId()).get("name").getAsString());

        // The right icon is pressed before the row tap, so that the tap deletes the row.
        list.findViewById(R.id.iv_right_icon).performClick();
        rows.performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, TestSupport.store().rows("certificates").size());
        // The delete must empty both the server's certificates and the local IdentifyDao table.
        assertEquals(0, IdentifyDao.queryAllIdentify(list).size());
    }

    @Test
    public void skillsSaved() {
        ActivityAddSkill skills = start(ActivityAddSkill.class);
        GridView grid = (GridView) skills.findViewById(R.id.addSkillGv);
        grid.performItemClick(null, 0, 0);
        // Positions 0 and 3 are ticked; the server must hold two skills rows, one of them with
        // skillId 4.
        grid.performItemClick(null, 3, 3);
        skills.findViewById(R.id.iv_right_icon).performClick();
        TestSupport.waitUntil(skills::isFinishing);

        assertEquals(2, TestSupport.store().where("skills", "userId", coach.getUserId()).size());
        assertEquals(1, TestSupport.store().where("skills", "skillId", 4).size());
        assertEquals(2, SkillType.queryAll(skills).size());
        // A profile screen opened afterwards must show both saved skills in its grid.
        ActivityProfile profile = start(ActivityProfile.class);
        assertEquals(2, ((GridView) profile.findViewById(R.id.pBegoodGv)).getAdapter().getCount());
    }
}
