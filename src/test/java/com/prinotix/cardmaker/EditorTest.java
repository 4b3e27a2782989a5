/*
 * Robolectric tests of the card editor with native graphics. openEditor fills in the default (or a
 * given) template's details form, builds EditActivityS from the intent that the form starts, and
 * waits until the front card has stickers. Tests then drive the screen as a user would, with
 * clicks, taps, drags and two-finger touches, and answer the screens the editor opens for a result
 * (album picker, materials, search, uCrop) with helpers that write real PNG files. The activity
 * controller is kept in a field so a test can stop and resume the editor, and each card's sticker
 * list is read by reflection from StickerView.
 */
package com.prinotix.cardmaker;

import android.Manifest;
import android.arch.lifecycle.LifecycleRegistry;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinotix.activity.CardBaseInfosActivity;
import com.prinotix.activity.EditActivityS;
import com.prinotix.activity.LoginActivity;
import com.prinotix.activity.ShareActivity;
import com.prinotix.material.MaterialActivity;
import com.prinotix.puzzle.CardViewS;
import com.prinotix.search.activities.SearchActivity;
import com.prinotix.search.models.ImageResult;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.view.editview.text.ColorPalette;
import com.prinotix.view.editview.text.SimpleDropdownAdapter;
import com.prinotix.view.editview.text.TextColorView;
import com.prinotix.view.editview.text.TextEditView;
import com.prinotix.view.editview.text.TextFontView;
import com.prinotix.view.editview.text.TextSizeView;
import com.sollalor.photopicker.PhotoPickerActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garteto.qrcode.QrUtils;
import garteto.sticker.DrawableSticker;
import garteto.sticker.Sticker;
import garteto.sticker.StickerView;
import garteto.sticker.TextSticker;
import garteto.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card editor, opened from the default template's details form: both sides, the stickers and
 * their tools, saving and leaving. Pictures are real (native graphics), so QR codes decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {
    /** The editor's lifecycle, for coming back to it from another screen. */
    private ActivityController<EditActivityS> screen;

    /**
     * Runs before each test: templates and pictures live on external storage, which the editor
     * reads and writes.
     */
    @Before
    public void grant() throws Exception {
        // Granted on the application, so every screen opened during the test has both storage
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void editorOpensWithTheFrontAndTheSwitchShowsTheBack() throws Exception {
        EditActivityS editor = openEditor();
        // cardview1 holds the front and cardview2 the back.
        CardViewS front = (CardViewS) editor.findViewById(R.id.cardview1);
        CardViewS back = (CardViewS) editor.findViewById(R.id.cardview2);
        assertTrue(shows(front));
        assertFalse(shows(back));
        // Front sticker 2 is the name text typed on the form.
        assertEquals("李四", ((TextSticker) stickers(front).get(2)).getText());

        showBack(editor);
        assertFalse(shows(front));
        assertTrue(shows(back));
        // Back sticker 1 is a text of the template's back.json.
        assertEquals("名片设计与印刷", ((TextSticker) stickers(back).get(1)).getText());
        // currentCardView follows the side switch.
        assertSame(back, editor.currentCardView);
    }

    @Test
    public void tappingAStickerOpensItsToolsAndTappingTheCardClearsIt() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        View textTools = editor.findViewById(R.id.text_tabs_view);
        View cardTools = editor.findViewById(R.id.card_tabs_view);
        // Sticker 2 is the name text.
        Sticker name = stickers(front).get(2);
        select(front, name);
        assertSame(name, front.getCurrentSticker());
        // Selecting a text swaps the card tools for the text tools.
        assertTrue(shows(textTools));
        assertFalse(shows(cardTools));

        // A tap where nothing lies clears the selection and brings back the card tools.
        tapCard(front);
        assertNull(front.getCurrentSticker());
        assertTrue(shows(cardTools));
        assertFalse(shows(textTools));
    }

    @Test
    public void addedTextIsEditedAndKeptInTheHistoryList() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        View textTools = editor.findViewById(R.id.text_tabs_view);
        // The new text sticker is added and selected on the current side.
        click(editor, R.id.add_text);
        run(1000);
        TextSticker text = (TextSticker) front.getCurrentSticker();
        // A new text starts as the hint string.
        assertEquals(text(R.string.edit_text_edit_auto_hint), text.getText());
        assertTrue(shows(textTools));

        press(textTools, R.id.text_edit);
        AutoCompleteTextView input = (AutoCompleteTextView) textTools.findViewById(R.id.tv_auto_complete);
        assertEquals(text.getText(), input.getText().toString());
        // The spaces around the text are trimmed on save, as the next assertion shows.
        input.setText(" 王五 ");
        press(panel(textTools, TextEditView.class), R.id.next_page);
        run(1000);
        assertEquals("王五", text.getText());
        // Each history entry is followed by :-P, so one saved text reads as the text plus :-P.
        assertEquals("王五:-P", app().getSharedPreferences("recent_history", 0).getString("history_custom", null));
        // Leaving the edit panel returns to the card tools.
        assertTrue(shows(editor.findViewById(R.id.card_tabs_view)));

        // the next edit offers it in the list
        select(front, text);
        press(textTools, R.id.text_edit);
        // One character of the saved text is enough to suggest it.
        input.setText("王");
        ListAdapter list = input.getAdapter();
        // The suggestion count is polled because filtering finishes only after the looper runs.
        until(() -> list.getCount() == 1);
        assertEquals("王五", list.getItem(0));
        // one row high for one suggestion; an empty history offered nothing of its own
        assertEquals(((SimpleDropdownAdapter) list).getItemHeight(), input.getDropDownHeight());
        // A letter matching no entry leaves the list empty.
        input.setText("e");
        until(() -> list.getCount() == 0);

        // a text that ends a kept one is kept too, and deleting it leaves the other whole
        input.setText("五");
        // Saving a text that is the tail of an entry adds it as a second entry.
        press(panel(textTools, TextEditView.class), R.id.next_page);
        assertEquals("王五:-P五:-P", app().getSharedPreferences("recent_history", 0).getString("history_custom", null));
        select(front, text);
        press(textTools, R.id.text_edit);
        input.setText("五");
        // Both entries contain the character, so two suggestions show.
        until(() -> list.getCount() == 2);
        // The icon on the second row deletes only that entry.
        list.getView(1, null, null).findViewById(R.id.iv_simple_item).performClick();
        // The first entry is left whole in the stored string.
        assertEquals("王五:-P", app().getSharedPreferences("recent_history", 0).getString("history_custom", null));
    }

    @Test
    public void theHistoryListOffersTheLatestFiftyTexts() throws Exception {
        StringBuilder history = new StringBuilder();
        // Sixty entries, numbered 1 to 60 in the order written.
        for (int i = 1; i <= 60; i++) {
            history.append("王").append(i).append(":-P");
        }
        // commit writes synchronously, so the editor reads the full history.
        app().getSharedPreferences("recent_history", 0).edit().putString("history_custom", history.toString()).commit();
        EditActivityS editor = openEditor();
        View textTools = editor.findViewById(R.id.text_tabs_view);
        select(editor.currentCardView, stickers(editor.currentCardView).get(2));
        press(textTools, R.id.text_edit);
        AutoCompleteTextView input = (AutoCompleteTextView) textTools.findViewById(R.id.tv_auto_complete);
        input.setText("王");
        ListAdapter list = input.getAdapter();
        // Only fifty are offered.
        until(() -> list.getCount() == 50);
        // The first offered is entry 11: 60 - 50 + 1 = 11, so the ten oldest are dropped and the
        // rest are listed oldest first.
        assertEquals("王11", list.getItem(0));
    }

    @Test
    public void aFontNotOnTheDeviceDownloadsFirstThenSizeAndColourChange() throws Exception {
        // The served file is a copy of an asset font, so the download yields a usable font.
        File served = new File(app().getFilesDir(), "bmob/files/kaiti.ttf");
        served.getParentFile().mkdirs();
        try (InputStream in = app().getAssets().open("cardmaker/fonts/segoepr.ttf")) {
            Files.copy(in, served.toPath());
        }
        // One cloud font whose URL points to that file under the Bmob file server.
        table("BFont", "[{\"objectId\":\"f1\",\"id\":20,\"order\":20,\"type\":\"cn\",\"fontName\":\"KaiTi\","
                + "\"fullName\":\"楷体\",\"shortName\":\"楷体\",\"isOnline\":true,\"isDebug\":false,\"language\":\"cn\","
                + "\"resZipFile\":{\"filename\":\"kaiti.ttf\",\"url\":\"" + Bmob.fileServer() + "kaiti.ttf\"}}]");
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        View textTools = editor.findViewById(R.id.text_tabs_view);
        TextSticker name = (TextSticker) stickers(front).get(2);
        select(front, name);
        press(textTools, R.id.text_font);
        RecyclerView fonts = (RecyclerView) panel(textTools, TextFontView.class).findViewById(R.id.rv_font);
        // after the five on the device comes the cloud's, to download
        until(() -> fonts.getAdapter().getItemCount() == 6);
        View kaiti = itemAt(fonts, 5).findViewById(R.id.download_font_layout);
        // The download layout shows while the font is not on the device.
        assertTrue(shows(kaiti));
        kaiti.performClick();
        // The name text becomes visible once the download completes.
        until(() -> itemAt(fonts, 5).findViewById(R.id.font_item_text).getVisibility() == View.VISIBLE);
        // The download is stored on external storage under cardmaker/fonts, named by the
        // lower-cased font name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "cardmaker/fonts/kaiti").isFile());
        TextView shown = (TextView) itemAt(fonts, 5).findViewById(R.id.font_item_text);
        assertEquals("楷体", shown.getText().toString());
        shown.performClick();
        // The sticker's font is the lower-cased fontName, KaiTi giving kaiti.
        assertEquals("kaiti", name.getFont());
        press(panel(textTools, TextFontView.class), R.id.next_page);
        // another text reopens the list on its own font, and the list is watched once
        int watchers = ((LifecycleRegistry) editor.getLifecycle()).getObserverCount();
        // Sticker 3 uses the first font in the list, not the downloaded one.
        select(front, stickers(front).get(3));
        press(textTools, R.id.text_font);
        assertTrue(itemAt(fonts, 0).findViewById(R.id.font_item_text).isSelected());
        assertFalse(itemAt(fonts, 5).findViewById(R.id.font_item_text).isSelected());
        assertEquals(watchers, ((LifecycleRegistry) editor.getLifecycle()).getObserverCount());

        select(front, name);
        press(textTools, R.id.text_size);
        RecyclerView sizes = (RecyclerView) panel(textTools, TextSizeView.class).findViewById(R.id.rv_font);
        // Size item 4 reads 40.
        TextView size = (TextView) itemAt(sizes, 4).findViewById(R.id.font_item_text);
        assertEquals("40", size.getText().toString());
        size.performClick();
        // The chosen size becomes the sticker's maximum text size.
        assertEquals(40f, name.getMaxTextSize(), 0);
        press(panel(textTools, TextSizeView.class), R.id.next_page);
        // the list opens on the size the text has
        select(front, name);
        press(textTools, R.id.text_size);
        // Half a second lets the list scroll to and mark the text's size.
        run(500);
        assertTrue(itemAt(sizes, 4).findViewById(R.id.font_item_text).isSelected());
        press(panel(textTools, TextSizeView.class), R.id.next_page);

        select(front, name);
        press(textTools, R.id.text_color);
        // Opening the colour panel logs a StatService event, which ShadowLog records.
        assertTrue(ShadowLog.getLogsForTag("StatService").stream().anyMatch(log -> log.msg.startsWith("event edit_text_color ")));
        RecyclerView colors = (RecyclerView) panel(textTools, TextColorView.class).findViewById(R.id.rv_font);
        // the name is black, the palette's first colour, which the list opens on
        assertTrue(itemAt(colors, 0).findViewById(R.id.font_item_color).isSelected());
        // Colour item 3 should become the text paint's colour.
        itemAt(colors, 3).findViewById(R.id.font_item_color).performClick();
        assertEquals(ColorPalette.getColorList(app()).get(3).intValue(), name.getTextPaint().getColor());
    }

    @Test
    public void imagesComeFromAlbumMaterialsOrWebSearchCroppedToFit() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        View imageTools = editor.findViewById(R.id.image_tabs_view);
        // Sticker count before any image is added.
        int count = stickers(front).size();

        click(editor, R.id.add_image);
        // The image source chooser opens.
        assertTrue(shows(editor.findViewById(R.id.image_search_containor)));
        click(editor, R.id.image_select_ablum);
        // A 400 by 200 red picture from the album.
        pick(editor, picture("album.png", 400, 200, Color.RED));
        // crop returns the uCrop request, which allows free-style cropping for a plain image.
        assertTrue(crop(editor, 300, 150).getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        DrawableSticker image = (DrawableSticker) front.getCurrentSticker();
        assertEquals(count + 1, stickers(front).size());
        // The sticker's bitmap is the 300-pixel-wide crop.
        assertEquals(300, image.getBitmap().getWidth());
        float[] corners = image.getMappedCorners();
        // Corner x and y pairs: index 0 is the top-left x, 6 and 7 the bottom-right; the image
        // must lie within the card.
        assertTrue(corners[0] >= 0 && corners[7] <= front.getHeight() && corners[6] <= front.getWidth());
        assertTrue(shows(imageTools));

        tapCard(front);
        click(editor, R.id.add_image);
        click(editor, R.id.image_select_material);
        // The materials screen answers with a picture path under extra_image_result.
        Intent materials = answer(editor, MaterialActivity.class,
                new Intent().putExtra("extra_image_result", picture("material.png", 200, 200, Color.GREEN).getPath()));
        // Adding an image asks the materials screen for type img.
        assertEquals("img", materials.getStringExtra("type_name"));
        crop(editor, 100, 100);
        assertEquals(count + 2, stickers(front).size());

        tapCard(front);
        click(editor, R.id.add_image);
        click(editor, R.id.image_search_net);
        // The result's URLs are never fetched, as a local path is already set.
        ImageResult found = new ImageResult("http://127.0.0.1/t.png", "http://127.0.0.1/f.png");
        found.setLocalPath(picture("web.png", 120, 240, Color.BLUE).getPath());
        // The search screen answers with the ImageResult under the uCrop imageRes key.
        answer(editor, SearchActivity.class, new Intent().putExtra("com.yalantis.ucrop.imageRes", found));
        crop(editor, 120, 240);
        assertEquals(count + 3, stickers(front).size());

        // a tap on an image opens the image tools
        image = (DrawableSticker) front.getCurrentSticker();
        // A tap on the card hides the image tools.
        tapCard(front);
        assertFalse(shows(imageTools));
        // Tapping the image's centre selects it again.
        select(front, image);
        assertSame(image, front.getCurrentSticker());
        assertTrue(shows(imageTools));
    }

    @Test
    public void anImageIsReplacedAndReCroppedAndTheBackgroundChanged() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        View imageTools = editor.findViewById(R.id.image_tabs_view);
        // A 300 by 150 image is added from the red album picture.
        DrawableSticker image = addImage(editor, 300, 150);

        // Replacing opens the album again for this sticker.
        press(imageTools, R.id.replace_image);
        pick(editor, picture("other.png", 200, 200, Color.GREEN));
        crop(editor, 160, 80);
        // The same sticker object stays last in the list; only its picture changes.
        assertSame(image, stickers(front).get(stickers(front).size() - 1));
        assertEquals(160, image.getBitmap().getWidth());
        // A green pixel shows that the new picture is in use.
        assertEquals(Color.GREEN, image.getBitmap().getPixel(5, 5));

        // re-cropped from the original picture, at the sticker's shape, into its own file
        select(front, image);
        // Adjust asks uCrop for a new crop of the sticker.
        press(imageTools, R.id.adjust_image);
        Intent recrop = crop(editor, 150, 150);
        // The crop is written to the sticker's own path.
        assertEquals(image.getPath(), ((Uri) recrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        // The ratio asked of uCrop equals the sticker's width over its height, within 0.01.
        assertEquals(image.getWidth() / (float) image.getHeight(), recrop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0)
                / recrop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1), 0.01f);
        // The 150-pixel re-crop now shows on the sticker.
        assertEquals(150, image.getBitmap().getWidth());

        // the card's first picture is its background
        tapCard(front);
        // The background takes the same source chooser.
        click(editor, R.id.change_bg);
        click(editor, R.id.image_select_material);
        Intent materials = answer(editor, MaterialActivity.class,
                new Intent().putExtra("extra_image_result", picture("bg.png", 300, 200, Color.YELLOW).getPath()));
        // Changing the background asks the materials screen for type bg.
        assertEquals("bg", materials.getStringExtra("type_name"));
        crop(editor, 300, 180);
        // The background is sticker 0, drawn first.
        DrawableSticker background = (DrawableSticker) stickers(front).get(0);
        assertEquals(300, background.getBitmap().getWidth());
        // A yellow pixel shows that the background was replaced.
        assertEquals(Color.YELLOW, background.getBitmap().getPixel(5, 5));
    }

    @Test
    public void qrCodesComeFromPicturesThatHoldOneAndAreReplaced() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        int count = stickers(front).size();
        click(editor, R.id.add_qrcode);
        // A plain grey picture holds no QR code.
        pick(editor, picture("plain.png", 200, 200, Color.GRAY));
        assertAlert(R.string.edit_no_qr_crop_qr);
        // No crop screen opens for a picture without a code.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        // The alert is closed before the next attempt.
        latestAlert().dismiss();

        click(editor, R.id.add_qrcode);
        pick(editor, qrPicture("qr1.png", "https://example.com/zhang"));
        // A QR picture goes on to uCrop.
        Intent crop = crop(editor, 240, 240);
        // The QR crop is fixed to a 1 by 1 ratio.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        DrawableSticker qr = (DrawableSticker) front.getCurrentSticker();
        assertEquals(count + 1, stickers(front).size());
        // The new sticker is marked as a QR code.
        assertTrue(qr.isQr());
        // With a QR code selected, the replace button's label changes.
        assertEquals(text(R.string.edit_image_tabs_view_replace_qrcode),
                ((Button) editor.findViewById(R.id.replace_image)).getText().toString());

        click(editor, R.id.replace_image);
        pick(editor, qrPicture("qr2.png", "https://example.com/li"));
        crop(editor, 240, 240);
        // Replacing a QR code swaps in a new sticker object and removes the old one.
        assertFalse(stickers(front).contains(qr));
        assertEquals(count + 1, stickers(front).size());
        // The count is unchanged and the new sticker is the last one.
        DrawableSticker replaced = (DrawableSticker) stickers(front).get(count);
        assertTrue(replaced.isQr());
        // Decoding the stored file proves that it holds the second code.
        assertEquals("https://example.com/li", QrUtils.decode(app(), replaced.getPath()).getText());
    }

    @Test
    public void theSelectedStickerMovesAndZoomsByButtonsAndTouchAndIsDeleted() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        Sticker image = addImage(editor, 200, 100);
        // Selecting an image shows the move pad in the image tools.
        View pad = editor.findViewById(R.id.image_tabs_view).findViewById(R.id.image_move_tabs_view);
        assertTrue(shows(pad));

        float x = image.getPositionX();
        float y = image.getPositionY();
        float width = image.getCurrentWidth();
        press(pad, R.id.edit_move_right);
        press(pad, R.id.edit_move_down);
        // Each move press shifts the sticker by 5 pixels.
        assertEquals(x + 5, image.getPositionX(), 0.01f);
        assertEquals(y + 5, image.getPositionY(), 0.01f);
        press(pad, R.id.edit_zoon_in);
        // Each zoom-in press scales the width by 1.05.
        assertEquals(width * 1.05f, image.getCurrentWidth(), 0.01f);

        // one finger drags it
        float[] c = image.getMappedCenter();
        // A one-finger drag from the centre moves it by the same offset.
        drag(front, c[0], c[1], c[0] + 20, c[1] + 10);
        assertEquals(c[0] + 20, image.getMappedCenter()[0], 0.01f);
        assertEquals(c[1] + 10, image.getMappedCenter()[1], 0.01f);
        // its bottom-right icon zooms it
        render(front);
        // Centre and corners are read afresh after the earlier moves.
        c = image.getMappedCenter();
        float[] corners = image.getMappedCorners();
        width = image.getCurrentWidth();
        // Drags the bottom-right icon to 1.5 times its distance from the centre; a corner 100
        // pixels out ends 150 out, so the width grows by 1.5.
        drag(front, corners[6], corners[7], c[0] + (corners[6] - c[0]) * 1.5f, c[1] + (corners[7] - c[1]) * 1.5f);
        assertEquals(width * 1.5f, image.getCurrentWidth(), 0.5f);
        // its top-left icon deletes it
        render(front);
        corners = image.getMappedCorners();
        // A tap on the top-left icon removes the sticker.
        tap(front, corners[0], corners[1]);
        assertFalse(stickers(front).contains(image));
    }

    @Test
    public void referenceLinesAndTheImageConstraintChangeTheCard() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        // 20 mm, the start: a red frame inside the edge, no grid
        assertEquals(0, lineDots(render(front), 1));
        // On row 3 most pixels differ from the row's first pixel.
        assertTrue(lineDots(render(front), 3) > front.getWidth() / 2);
        click(editor, R.id.reference_line_5mm);
        // The 5 mm grid puts lines across row 1, at least nine differing pixels.
        assertTrue(lineDots(render(front), 1) >= 9);
        click(editor, R.id.reference_line_no);
        // With no reference lines, rows 1 and 3 are even.
        assertEquals(0, lineDots(render(front), 1));
        assertEquals(0, lineDots(render(front), 3));

        DrawableSticker image = addImage(editor, 200, 100);
        // Toggling shows the off alert and stores false.
        click(editor, R.id.image_constrained);
        assertAlert(R.string.edit_image_constrained_no);
        assertEquals(false, PrefsHelper.getPref(app(), "edit_image_constrained", true));
        float[] c = image.getMappedCenter();
        // With the constraint off, a drag 1000 pixels left moves the centre the full 1000 pixels,
        // off the card.
        drag(front, c[0], c[1], c[0] - 1000, c[1]);
        assertEquals(c[0] - 1000, image.getMappedCenter()[0], 0.01f);

        click(editor, R.id.image_constrained);
        assertAlert(R.string.edit_image_constrained_yes);
        assertEquals(true, PrefsHelper.getPref(app(), "edit_image_constrained", false));
        c = image.getMappedCenter();
        drag(front, c[0], c[1], c[0] + 2000, c[1]);
        // With it on, a drag 2000 pixels right stops the centre at the card's right edge, x equal
        // to the width.
        assertEquals(front.getWidth(), image.getMappedCenter()[0], 0.01f);
    }

    @Test
    public void savingWritesBothSidesKeepsTheDraftStoresTheCardAndOpensSharing() throws Exception {
        EditActivityS editor = openEditor();
        // Saving from the front first is refused until the back has been seen.
        click(editor, R.id.next_page);
        assertAlert(R.string.edit_check_back_has_edit);
        latestAlert().dismiss();

        // After the back has been shown, the save goes through.
        showBack(editor);
        click(editor, R.id.next_page);
        Intent share = opened(ShareActivity.class);
        ArrayList<String> images = share.getStringArrayListExtra("imagePaths");
        // The face comes first, then the back.
        assertTrue(images.get(0).endsWith("face.jpg") && images.get(1).endsWith("back.jpg"));
        for (String image : images) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image, bounds);
            // Both are JPEG files 1063 pixels wide, the template's width.
            assertEquals("image/jpeg", bounds.outMimeType);
            assertEquals(1063, bounds.outWidth);
        }
        MyCard card = AppDataBase.getInstance(app()).myCardDao().findMyCardById(share.getLongExtra("row_id", -1));
        // The stored card points to the same two files.
        assertEquals(images, java.util.Arrays.asList(card.getFace(), card.getBack()));
        // infos holds the typed name followed by " |".
        assertTrue(card.getInfos().contains("李四 |"));
        // The draft folder holds both sides' JSON.
        assertTrue(new File(card.getResZipPath(), "back.json").isFile());
        assertTrue(new String(Files.readAllBytes(new File(card.getResZipPath(), "face.json").toPath()), "UTF-8")
                .contains("李四"));
        // No objoect_id extra when nothing was uploaded.
        assertNull(share.getStringExtra("objoect_id"));
    }

    @Test
    public void withTheUploadSwitchOnSavingAsksForLoginThenUploads() throws Exception {
        // The upload switch turned on in the cloud.
        table("BSwitchOnOff", "[{\"objectId\":\"s1\",\"id\":7,\"name\":\"bt_edit_page_upload_20191203\",\"state\":\"on\"}]");
        EditActivityS editor = openEditor();
        showBack(editor);
        click(editor, R.id.next_page);
        // With no user signed in, saving opens the login screen.
        opened(LoginActivity.class);

        BmobUser user = new BmobUser();
        user.setUsername("wang");
        user.setPassword("secret");
        // A user is registered while the editor waits in the background.
        user.signUp(new SaveListener<BmobUser>() {
            @Override
            public void done(BmobUser signedIn, BmobException e) {
            }
        });
        // Takes the editor through the lifecycle of coming back from another screen.
        screen.pause().stop().restart().start().resume();
        // while the server cannot store files the upload fails, and the user is told
        File files = new File(app().getFilesDir(), "bmob/files");
        // An empty file in place of the bmob/files folder blocks it.
        Files.write(files.toPath(), new byte[0]);
        click(editor, R.id.next_page);
        until(() -> text(R.string.edit_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Removing the file lets the next save upload.
        files.delete();
        click(editor, R.id.next_page);
        Intent share = opened(ShareActivity.class);
        // A successful upload passes the object id to sharing.
        assertFalse(TextUtils.isEmpty(share.getStringExtra("objoect_id")));
        // The upload's CardInfos row holds the typed name.
        assertTrue(new String(Files.readAllBytes(new File(app().getFilesDir(), "bmob/CardInfos.json").toPath()), "UTF-8")
                .contains("李四"));
    }

    @Test
    public void aTemplateStillShowingItsDefaultQrCodeIsNotSaved() throws Exception {
        File template = new File(Environment.getExternalStorageDirectory(), "cardmaker/models/20202/");
        template.mkdirs();
        // The QR picture is named qr.png, the item name that face.json gives.
        Files.copy(qrPicture("qr.png", "https://example.com/template").toPath(), new File(template, "qr.png").toPath());
        Files.write(new File(template, "face.json").toPath(), ("{\"width\":1063,\"height\":638,\"resolution\":300,"
                + "\"sizeRatio\":1.666,\"itemDatas\":[{\"kind\":\"qrcode\",\"name\":\"qr.png\",\"left\":0.6,"
                + "\"top\":0.2,\"width\":0.3,\"height\":0.5}]}").getBytes("UTF-8"));
        // The back is taken from the default template.
        Files.copy(app().getAssets().open("cardmaker/models/10101/back.json"), new File(template, "back.json").toPath());
        EditActivityS editor = openEditor(template.getPath() + "/");
        showBack(editor);
        click(editor, R.id.next_page);
        // Saving is refused while the front still shows the template's own QR code.
        assertAlert(R.string.edit_check_face_has_default_qrcode);
        run(1000);
        // No screen is started after the refusal.
        assertNull(started());
    }

    @Test
    public void backAsksToConfirmBeforeLeaving() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        // with the text tools open, back only closes them
        select(front, stickers(front).get(2));
        // With the text tools open, back only closes them.
        editor.onBackPressed();
        run(1000);
        assertTrue(shows(editor.findViewById(R.id.card_tabs_view)));
        assertFalse(editor.isFinishing());

        // The left page button asks the same question as back.
        click(editor, R.id.pre_page);
        assertAlert(R.string.edit_comfirm_exit);
        // Cancel keeps the editor open.
        latestAlert().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        run(1000);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        // Confirm finishes the editor.
        latestAlert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        run(1000);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void firstRunGuidesShowOnce() throws Exception {
        EditActivityS editor = openEditor();
        // The four guides appear in this fixed order, one per dismissal.
        assertEquals(text(R.string.edit_guide_switch_side), dismissGuide(editor));
        assertEquals(text(R.string.edit_guide_card_tabs), dismissGuide(editor));
        assertEquals(text(R.string.edit_guide_tap_text), dismissGuide(editor));
        // The text guide selects the card's guide text sticker.
        assertSame(editor.currentCardView.getGuideTextSticker(), editor.currentCardView.getCurrentSticker());
        assertEquals(text(R.string.edit_guide_text_tabs), dismissGuide(editor));
        // After the fourth guide, none is left.
        assertNull(dismissGuide(editor));

        // A second editor shows no guide, the guides having been seen.
        assertNull(dismissGuide(openEditor()));
    }

    // The sticker engine's maths, through the card view.

    @Test
    public void twoFingersTurnAnImageAndTapsHitOnlyItsTurnedBox() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        DrawableSticker image = addImage(editor, 200, 100);
        float[] c = image.getMappedCenter();
        float w = image.getCurrentWidth();
        float h = image.getCurrentHeight();
        // fingers 80 apart turn by 45 degrees about the middle and stay 80 apart
        float r = (float) Math.sqrt(0.5);
        // d = 40 * sqrt(0.5), about 28.28, so points (-d, -d) and (d, d) from the centre lie 80
        // apart on a 45 degree line.
        float d = 40 * r;
        touch(front, MotionEvent.ACTION_DOWN, c[0] - 40, c[1]);
        // The second finger goes down, with pointer index 1 shifted into the action.
        touch2(front, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c[0] - 40, c[1], c[0] + 40, c[1]);
        // Both fingers turn a quarter-circle's half about the centre in one move.
        touch2(front, MotionEvent.ACTION_MOVE, c[0] - d, c[1] - d, c[0] + d, c[1] + d);
        touch2(front, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c[0] - d, c[1] - d, c[0] + d, c[1] + d);
        touch(front, MotionEvent.ACTION_UP, c[0] - d, c[1] - d);
        float[] corners = image.getMappedCorners();
        // The top-left corner (-w/2, -h/2) turned 45 degrees maps to ((-w/2 + h/2) * r, (-w/2 -
        // h/2) * r); for a 200 by 100 box that is about (-35.4, -106.1) from the centre.
        assertEquals(c[0] + (-w / 2 + h / 2) * r, corners[0], 0.5f);
        assertEquals(c[1] + (-w / 2 - h / 2) * r, corners[1], 0.5f);
        // The fingers end as far apart as they began, so the size is kept.
        assertEquals(w, image.getCurrentWidth(), 0.5f);

        // inside the turned box's bounds but outside the box itself
        tap(front, c[0] - 70, c[1] - 70);
        // Point (-70, -70) lies inside the turned box's bounding rectangle but outside the box, so
        // it must not select the image.
        assertNotSame(image, front.getCurrentSticker());
        // Point (30, 30) lies within the turned box.
        tap(front, c[0] + 30, c[1] + 30);
        assertSame(image, front.getCurrentSticker());
    }

    @Test
    public void theExportDrawsTheCardAtTemplateSizeAndLeavesTheScreenAsItWas() throws Exception {
        EditActivityS editor = openEditor();
        CardViewS front = editor.currentCardView;
        DrawableSticker image = addImage(editor, 200, 100);
        // A copy, so later changes to the sticker's matrix cannot alter it.
        Matrix before = new Matrix(image.getMatrix());
        float[] c = image.getMappedCenter();
        // Screen to export scale: the export is 1063 wide, so a 531.5-pixel card gives a rate of
        // 2.
        float rate = 1063f / front.getWidth();
        showBack(editor);
        click(editor, R.id.next_page);
        Bitmap face = BitmapFactory.decodeFile(opened(ShareActivity.class).getStringArrayListExtra("imagePaths").get(0));
        // The image's centre, scaled by the rate, lands on a red pixel of the exported face.
        int exported = face.getPixel((int) (c[0] * rate), (int) (c[1] * rate));
        assertTrue(Color.red(exported) > 200 && Color.green(exported) < 50 && Color.blue(exported) < 50);
        // The export must leave the sticker's matrix and the view's matrix unchanged.
        assertEquals(before, image.getMatrix());
        assertTrue(front.getImageMatrix().isIdentity());
        assertEquals(Color.RED, render(front).getPixel((int) c[0], (int) c[1]));
    }

    @Test
    public void aBackOfAnotherShapeIsLaidOutAtItsOwnRatio() throws Exception {
        File template = new File(Environment.getExternalStorageDirectory(), "cardmaker/models/30303/");
        template.mkdirs();
        Files.copy(app().getAssets().open("cardmaker/models/10101/face.json"), new File(template, "face.json").toPath());
        // A back of 1276 by 638, ratio 2, unlike the front.
        Files.write(new File(template, "back.json").toPath(), ("{\"width\":1276,\"height\":638,\"resolution\":300,"
                + "\"sizeRatio\":2,\"itemDatas\":[{\"kind\":\"text\",\"name\":\"TXT_Business_CENTER\","
                + "\"contents\":\"设计\",\"left\":0.1,\"top\":0.4,\"width\":0.8,\"height\":0.12}]}").getBytes("UTF-8"));
        CardViewS back = (CardViewS) openEditor(template.getPath() + "/").findViewById(R.id.cardview2);
        // The back card view is laid out twice as wide as high.
        assertEquals(back.getWidth() / 2, back.getHeight());
    }

    @Test
    public void aCardWithOnlyAFrontIsSavedWithoutABack() throws Exception {
        File template = new File(Environment.getExternalStorageDirectory(), "cardmaker/models/40404/");
        template.mkdirs();
        // Only a face.json, no back.json.
        Files.copy(app().getAssets().open("cardmaker/models/10101/face.json"), new File(template, "face.json").toPath());
        // even with the upload switch on, as an upload takes both sides
        table("BSwitchOnOff", "[{\"objectId\":\"s1\",\"id\":7,\"name\":\"bt_edit_page_upload_20191203\",\"state\":\"on\"}]");
        signIn("wang");
        EditActivityS editor = openEditor(template.getPath() + "/");
        showBack(editor);
        click(editor, R.id.next_page);
        Intent share = opened(ShareActivity.class);
        MyCard card = AppDataBase.getInstance(app()).myCardDao().findMyCardById(share.getLongExtra("row_id", -1));
        assertTrue(card.getFace().endsWith("face.jpg"));
        // The card is stored without a back image.
        assertNull(card.getBack());
        assertTrue(new File(card.getResZipPath(), "face.json").isFile());
    }

    @Test
    public void aCardLaidOutAgainGuidesToOneOfItsOwnTexts() throws Exception {
        CardViewS front = openEditor().currentCardView;
        // A second layout at the current size must still leave the guide text among the card's
        // stickers.
        front.setViewSize(front.getWidth(), front.getHeight());
        assertTrue(stickers(front).contains(front.getGuideTextSticker()));
    }

    /** Fills in the name on the default template's details form and goes on to the editor. */
    private EditActivityS openEditor() throws Exception {
        // The default template from the assets.
        return openEditor("cardmaker/models/10101/");
    }

    private EditActivityS openEditor(String template) throws Exception {
        // The form opens on the given template path.
        Intent form = new Intent(app(), CardBaseInfosActivity.class).putExtra("cardinfo", 2).putExtra("path", template);
        CardBaseInfosActivity details = start(CardBaseInfosActivity.class, form);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.recyclerView);
        // Waits for the form's rows to be bound.
        until(() -> list.getChildCount() > 0);
        ((EditText) list.getChildAt(0).findViewById(R.id.value)).setText("李四");
        click(details, R.id.next_page);
        // Builds the editor from the intent that the form started, keeping its controller for
        // lifecycle steps.
        screen = Robolectric.buildActivity(EditActivityS.class, started()).setup();
        EditActivityS editor = screen.get();
        CardViewS front = (CardViewS) editor.findViewById(R.id.cardview1);
        // Stickers appear only after the template is read.
        until(() -> stickers(front).size() > 0);
        // Two more seconds of app time let loading and guides settle.
        run(2000);
        // Each call removes one queued request; once the queue is empty, answer() and crop() meet
        // only requests that the test causes.
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            // drops the screens opened on the way
        }
        return editor;
    }

    /** The stickers on a card, in drawing order. */
    @SuppressWarnings("unchecked")
    private static List<Sticker> stickers(CardViewS card) throws Exception {
        // Read by reflection because StickerView keeps the list in a non-public field.
        Field field = StickerView.class.getDeclaredField("stickers");
        field.setAccessible(true);
        return (List<Sticker>) field.get(card);
    }

    private static void showBack(EditActivityS editor) throws Exception {
        ((ViewGroup) editor.findViewById(R.id.tablayout)).getChildAt(1).performClick();
        run(1500);
    }

    /** Adds an image from the album, cropped to the given size. */
    private static DrawableSticker addImage(EditActivityS editor, int width, int height) throws Exception {
        click(editor, R.id.add_image);
        click(editor, R.id.image_select_ablum);
        // The same 400 by 200 red picture each time, so width and height must fit inside it.
        pick(editor, picture("album.png", 400, 200, Color.RED));
        crop(editor, width, height);
        return (DrawableSticker) editor.currentCardView.getCurrentSticker();
    }

    private static File picture(String name, int width, int height, int color) throws Exception {
        // A solid picture of one colour, so any pixel shows where it came from.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, name);
    }

    /** A picture of a QR code, drawn with ZXing's encoder. */
    private static File qrPicture(String name, String text) throws Exception {
        // ZXing's 240 by 240 module grid, drawn pixel by pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return save(bitmap, name);
    }

    private static File save(Bitmap bitmap, String name) throws Exception {
        // Saved under external Pictures, where the album picker's result paths point.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps exact colours; the quality 100 is not used for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the screen that the editor opened for a result; returns the editor's request. */
    private static Intent answer(Activity editor, Class<?> screen, Intent data) throws Exception {
        // The next queued request, which must be for the expected screen.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        // Delivers RESULT_OK with the data as if that screen had finished.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, data);
        run(200);
        return request.intent;
    }

    /** The album picker returns the picture. */
    private static void pick(Activity editor, File picture) throws Exception {
        // The picker answers with a one-path list under select_result.
        answer(editor, PhotoPickerActivity.class, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
    }

    /** Plays uCrop: writes the source's top-left corner where the editor asked for the crop. */
    private static Intent crop(Activity editor, int width, int height) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        Uri in = request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Crops from (0, 0); createBitmap throws if width or height exceed the source, so 300 by
        // 150 fits the 400 by 200 picture.
        Bitmap cropped = Bitmap.createBitmap(BitmapFactory.decodeFile(in.getPath()), 0, 0, width, height);
        try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // uCrop's result carries the output URI back.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        run(1000);
        return request.intent;
    }

    /** Waits for the app to open a screen of the given kind; returns its intent. */
    private static Intent opened(Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        until(() -> {
            // Started intents that do not match are dropped while searching.
            for (Intent next = started(); next != null; next = started()) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static SweetAlertDialog latestAlert() {
        // The cast requires the latest dialog to be a SweetAlertDialog.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertAlert(int title) {
        assertEquals(text(title), latestAlert().getTitleText());
    }

    /** Taps away the guide on the screen; returns its tip, or null when none shows. */
    private static String dismissGuide(Activity activity) throws Exception {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A guide adds a mask as the last child of the content view; fewer than two children means
        // none is showing.
        if (content.getChildCount() < 2) {
            return null;
        }
        ViewGroup mask = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The mask's first child holds the tip text.
        String tip = ((TextView) mask.getChildAt(0)).getText().toString();
        // A tap at (1, 1) dismisses the mask.
        touch(mask, MotionEvent.ACTION_DOWN, 1, 1);
        touch(mask, MotionEvent.ACTION_UP, 1, 1);
        run(1500);
        return tip;
    }

    /** The item at a position of a list, scrolled into view. */
    private static View itemAt(RecyclerView list, int position) throws Exception {
        // The scroll is retried on each poll, since the holder exists only after layout.
        until(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The panel of the given kind in the text tools. */
    private static View panel(View textTools, Class<?> type) {
        ViewGroup container = (ViewGroup) textTools.findViewById(R.id.text_tabs_viewstub_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return container.getChildAt(i);
            }
        }
        // null when no panel of that kind has been inflated.
        return null;
    }

    /** Taps a view inside the given tools. */
    private static void press(View tools, int id) throws Exception {
        tools.findViewById(id).performClick();
        // A second of app time for the panel to open or close.
        run(1000);
    }

    /** Draws the view as the screen shows it. */
    private static Bitmap render(View view) {
        // Draws the view's current state at its on-screen size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String text(int id) {
        return app().getString(id);
    }

    private static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The pixels of a row that differ from the colour at its left edge. */
    private static int lineDots(Bitmap card, int row) {
        int dots = 0;
        for (int x = 0; x < card.getWidth(); x++) {
            // Each pixel is compared with the row's first pixel at x = 0.
            if (card.getPixel(x, row) != card.getPixel(0, row)) {
                dots++;
            }
        }
        return dots;
    }

    private static void select(CardViewS card, Sticker sticker) throws Exception {
        float[] c = sticker.getMappedCenter();
        // Selects by tapping the sticker's mapped centre.
        tap(card, c[0], c[1]);
    }

    /** A tap where no sticker lies. */
    private static void tapCard(CardViewS card) throws Exception {
        // Two pixels in from the left and bottom edges.
        tap(card, 2, card.getHeight() - 2);
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void tap(View view, float x, float y) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        run(1000);
    }

    private static void touch(View view, int action, float x, float y) {
        // One pointer at time 0; the event is recycled after dispatch, and the looper then runs
        // the queued work.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch2(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer 0 keeps id 0 and pointer 1 takes id 1, so the view sees two fingers.
        ids[1].id = 1;
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // Two pointers with no meta state or buttons, precision 1 and no device, edge or flags.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
