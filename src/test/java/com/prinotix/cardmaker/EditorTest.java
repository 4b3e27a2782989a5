package com.prinotix.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ListAdapter;

import cn.bmob.v3.Bmob;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinotix.activity.CardBaseInfosActivity;
import com.prinotix.activity.EditActivityS;
import com.prinotix.material.MaterialActivity;
import com.prinotix.puzzle.CardViewS;
import com.prinotix.search.activities.SearchActivity;
import com.prinotix.view.editview.text.ColorPalette;
import com.prinotix.view.editview.text.TextColorView;
import com.prinotix.view.editview.text.TextEditView;
import com.prinotix.view.editview.text.TextFontView;
import com.prinotix.view.editview.text.TextSizeView;
import com.prinotix.search.models.ImageResult;
import com.sollalor.photopicker.PhotoPickerActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.lang.reflect.Field;
import java.util.List;

import garteto.qrcode.QrUtils;
import garteto.sticker.DrawableSticker;
import garteto.sticker.Sticker;
import garteto.sticker.TextSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card editor: both sides of a template, its stickers and tools, and saving. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest extends AppTest {

    @Before
    public void grant() {
        shadowOf(android.app.Application.class.cast(app())).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The stickers on a card, in drawing order. */
    @SuppressWarnings("unchecked")
    static List<Sticker> stickers(CardViewS card) throws Exception {
        Field field = garteto.sticker.StickerView.class.getDeclaredField("stickers");
        field.setAccessible(true);
        return (List<Sticker>) field.get(card);
    }

    /** Fills in the name on the default template's details form and goes on to the editor. */
    EditActivityS openEditor(String name) throws Exception {
        Intent form = new Intent(app(), CardBaseInfosActivity.class)
                .putExtra("cardinfo", 2).putExtra("path", "cardmaker/models/10101/");
        CardBaseInfosActivity details = start(CardBaseInfosActivity.class, form);
        RecyclerView list = (RecyclerView) details.findViewById(R.id.recyclerView);
        until(() -> list.getChildCount() > 0);
        ((EditText) list.getChildAt(0).findViewById(R.id.value)).setText(name);
        click(details, R.id.next_page);
        EditActivityS editor = start(EditActivityS.class, started());
        CardViewS front = (CardViewS) editor.findViewById(R.id.cardview1);
        until(() -> stickers(front).size() > 0);
        run(2000);
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            // drops the screens opened on the way here
        }
        return editor;
    }

    @Test
    public void editorOpensWithTheFrontAndTheSwitchShowsTheBack() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = (CardViewS) editor.findViewById(R.id.cardview1);
        CardViewS back = (CardViewS) editor.findViewById(R.id.cardview2);
        assertEquals(View.VISIBLE, front.getVisibility());
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertEquals("李四", ((TextSticker) stickers(front).get(1)).getText());

        ViewGroup sides = (ViewGroup) editor.findViewById(R.id.tablayout);
        sides.getChildAt(1).performClick();
        run(500);
        assertEquals(View.INVISIBLE, front.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("名片设计与印刷", ((TextSticker) stickers(back).get(0)).getText());
        assertSame(back, editor.currentCardView);
    }

    @Test
    public void tappingAStickerOpensItsToolsAndTappingTheCardClearsIt() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        View textTools = editor.findViewById(R.id.text_tabs_view);
        View cardTools = editor.findViewById(R.id.card_tabs_view);
        Sticker name = stickers(front).get(1);
        float[] c = name.getMappedCenter();
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        assertSame(name, front.getCurrentSticker());
        assertEquals(View.VISIBLE, textTools.getVisibility());
        assertEquals(View.INVISIBLE, cardTools.getVisibility());

        touch(front, MotionEvent.ACTION_DOWN, 2, front.getHeight() - 2);
        touch(front, MotionEvent.ACTION_UP, 2, front.getHeight() - 2);
        run(1000);
        assertNull(front.getCurrentSticker());
        assertEquals(View.VISIBLE, cardTools.getVisibility());
        assertEquals(View.INVISIBLE, textTools.getVisibility());
    }

    @Test
    public void imagesComeFromAlbumMaterialsOrWebSearchCroppedToFit() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        View imageTools = editor.findViewById(R.id.image_tabs_view);
        int count = stickers(front).size();

        click(editor, R.id.add_image);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.image_search_containor).getVisibility());
        click(editor, R.id.image_select_ablum);
        File album = picture("album.png", 400, 200, Color.RED);
        answer(editor, PhotoPickerActivity.class, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(album.getPath()))));
        Intent crop = crop(editor, 300, 150);
        assertTrue(crop.getBooleanExtra(UCrop.Options.EXTRA_FREE_STYLE_CROP, false));
        DrawableSticker image = (DrawableSticker) front.getCurrentSticker();
        assertEquals(count + 1, stickers(front).size());
        assertEquals(300, image.getBitmap().getWidth());
        float[] corners = image.getMappedCorners();
        assertTrue(corners[0] >= 0 && corners[7] <= front.getHeight() && corners[6] <= front.getWidth());
        assertEquals(View.VISIBLE, imageTools.getVisibility());

        tapCard(front);
        click(editor, R.id.add_image);
        click(editor, R.id.image_select_material);
        Intent materials = answer(editor, MaterialActivity.class,
                new Intent().putExtra("extra_image_result", picture("material.png", 200, 200, Color.GREEN).getPath()));
        assertEquals("img", materials.getStringExtra("type_name"));
        crop(editor, 100, 100);
        assertEquals(count + 2, stickers(front).size());

        tapCard(front);
        click(editor, R.id.add_image);
        click(editor, R.id.image_search_net);
        ImageResult found = new ImageResult("http://127.0.0.1/t.png", "http://127.0.0.1/f.png");
        found.setLocalPath(picture("web.png", 120, 240, Color.BLUE).getPath());
        answer(editor, SearchActivity.class, new Intent().putExtra("com.yalantis.ucrop.imageRes", found));
        crop(editor, 120, 240);
        assertEquals(count + 3, stickers(front).size());

        // a tap on the card clears the selection; a tap on an image opens the image tools
        image = (DrawableSticker) front.getCurrentSticker();
        tapCard(front);
        assertEquals(View.INVISIBLE, imageTools.getVisibility());
        float[] c = image.getMappedCenter();
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        assertSame(image, front.getCurrentSticker());
        assertEquals(View.VISIBLE, imageTools.getVisibility());
    }

    @Test
    public void anImageIsReplacedAndReCroppedAndTheBackgroundChanged() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        View imageTools = editor.findViewById(R.id.image_tabs_view);
        click(editor, R.id.add_image);
        click(editor, R.id.image_select_ablum);
        answer(editor, PhotoPickerActivity.class, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture("album.png", 400, 200, Color.RED).getPath()))));
        crop(editor, 300, 150);
        DrawableSticker image = (DrawableSticker) front.getCurrentSticker();
        run(1000);

        press(imageTools, R.id.replace_image);
        answer(editor, PhotoPickerActivity.class, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture("other.png", 200, 200, Color.GREEN).getPath()))));
        crop(editor, 160, 80);
        assertSame(image, stickers(front).get(stickers(front).size() - 1));
        assertEquals(160, image.getBitmap().getWidth());
        assertEquals(Color.GREEN, image.getBitmap().getPixel(5, 5));

        float[] c = image.getMappedCenter();
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        press(imageTools, R.id.adjust_image);
        Intent recrop = crop(editor, 150, 150);
        assertEquals(image.getPath(), ((Uri) recrop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        assertEquals(image.getWidth() / (float) image.getHeight(), recrop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0)
                / recrop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1), 0.01f);
        assertEquals(150, image.getBitmap().getWidth());

        tapCard(front);
        click(editor, R.id.change_bg);
        click(editor, R.id.image_select_material);
        Intent materials = answer(editor, MaterialActivity.class,
                new Intent().putExtra("extra_image_result", picture("bg.png", 300, 200, Color.YELLOW).getPath()));
        assertEquals("bg", materials.getStringExtra("type_name"));
        crop(editor, 300, 180);
        DrawableSticker background = (DrawableSticker) stickers(front).get(0);
        assertEquals(300, background.getBitmap().getWidth());
        assertEquals(Color.YELLOW, background.getBitmap().getPixel(5, 5));
    }

    @Test
    public void qrCodesComeFromPicturesThatHoldOneAndAreReplaced() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        int count = stickers(front).size();
        click(editor, R.id.add_qrcode);
        pick(editor, picture("plain.png", 200, 200, Color.GRAY));
        assertEquals(app().getString(R.string.edit_no_qr_crop_qr), latestAlert().getTitleText());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        latestAlert().dismiss();

        click(editor, R.id.add_qrcode);
        pick(editor, qrPicture("qr1.png", "https://example.com/zhang"));
        Intent crop = crop(editor, 240, 240);
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        DrawableSticker qr = (DrawableSticker) front.getCurrentSticker();
        assertEquals(count + 1, stickers(front).size());
        assertTrue(qr.isQr());
        assertEquals(app().getString(R.string.edit_image_tabs_view_replace_qrcode),
                ((Button) editor.findViewById(R.id.replace_image)).getText().toString());

        click(editor, R.id.replace_image);
        pick(editor, qrPicture("qr2.png", "https://example.com/li"));
        crop(editor, 240, 240);
        assertFalse(stickers(front).contains(qr));
        assertEquals(count + 1, stickers(front).size());
        DrawableSticker replaced = (DrawableSticker) stickers(front).get(count);
        assertTrue(replaced.isQr());
        assertEquals("https://example.com/li", QrUtils.decode(app(), replaced.getPath()).getText());
    }

    @Test
    public void theSelectedStickerMovesAndZoomsByButtonsAndTouchAndIsDeleted() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        click(editor, R.id.add_image);
        click(editor, R.id.image_select_ablum);
        pick(editor, picture("album.png", 400, 200, Color.RED));
        crop(editor, 200, 100);
        Sticker image = front.getCurrentSticker();
        View pad = editor.findViewById(R.id.image_tabs_view).findViewById(R.id.image_move_tabs_view);
        assertEquals(View.VISIBLE, pad.getVisibility());

        float x = image.getPositionX();
        float y = image.getPositionY();
        float width = image.getCurrentWidth();
        press(pad, R.id.edit_move_right);
        press(pad, R.id.edit_move_down);
        assertEquals(x + 5, image.getPositionX(), 0.01f);
        assertEquals(y + 5, image.getPositionY(), 0.01f);
        press(pad, R.id.edit_zoon_in);
        assertEquals(width * 1.05f, image.getCurrentWidth(), 0.01f);

        // one finger drags it
        float[] c = image.getMappedCenter();
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_MOVE, c[0] + 20, c[1] + 10);
        touch(front, MotionEvent.ACTION_UP, c[0] + 20, c[1] + 10);
        assertEquals(c[0] + 20, image.getMappedCenter()[0], 0.01f);
        assertEquals(c[1] + 10, image.getMappedCenter()[1], 0.01f);
        // its bottom-right icon zooms it
        render(front);
        c = image.getMappedCenter();
        float[] corners = image.getMappedCorners();
        width = image.getCurrentWidth();
        touch(front, MotionEvent.ACTION_DOWN, corners[6], corners[7]);
        touch(front, MotionEvent.ACTION_MOVE, c[0] + (corners[6] - c[0]) * 1.5f, c[1] + (corners[7] - c[1]) * 1.5f);
        touch(front, MotionEvent.ACTION_UP, c[0] + (corners[6] - c[0]) * 1.5f, c[1] + (corners[7] - c[1]) * 1.5f);
        assertEquals(width * 1.5f, image.getCurrentWidth(), 0.5f);
        // its top-left icon deletes it
        render(front);
        corners = image.getMappedCorners();
        touch(front, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(front, MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertFalse(stickers(front).contains(image));
    }

    @Test
    public void addedTextIsEditedAndKeptInTheHistoryList() throws Exception {
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        View textTools = editor.findViewById(R.id.text_tabs_view);
        click(editor, R.id.add_text);
        run(1000);
        TextSticker text = (TextSticker) front.getCurrentSticker();
        assertEquals(app().getString(R.string.edit_text_edit_auto_hint), text.getText());
        assertEquals(View.VISIBLE, textTools.getVisibility());

        press(textTools, R.id.text_edit);
        View panel = panel(textTools, TextEditView.class);
        AutoCompleteTextView input = (AutoCompleteTextView) textTools.findViewById(R.id.tv_auto_complete);
        assertEquals(text.getText(), input.getText().toString());
        input.setText(" 王五 ");
        press(panel, R.id.next_page);
        run(1000);
        assertEquals("王五", text.getText());
        assertEquals("王五:-P", app().getSharedPreferences("recent_history", 0).getString("history_custom", null));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.card_tabs_view).getVisibility());

        // the next edit offers it in the list
        float[] c = text.getMappedCenter();
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        press(textTools, R.id.text_edit);
        input.setText("王");
        ListAdapter list = input.getAdapter();
        until(() -> list.getCount() == 1);
        assertEquals("王五", list.getItem(0));
    }

    @Test
    public void aFontNotOnTheDeviceDownloadsFirstThenSizeAndColourChange() throws Exception {
        File served = new File(app().getFilesDir(), "bmob/files/kaiti.ttf");
        served.getParentFile().mkdirs();
        try (InputStream in = app().getAssets().open("cardmaker/fonts/segoepr.ttf")) {
            Files.copy(in, served.toPath());
        }
        table("BFont", "[{\"objectId\":\"f1\",\"id\":20,\"order\":20,\"type\":\"cn\",\"fontName\":\"KaiTi\","
                + "\"fullName\":\"楷体\",\"shortName\":\"楷体\",\"isOnline\":true,\"isDebug\":false,\"language\":\"cn\","
                + "\"resZipFile\":{\"filename\":\"kaiti.ttf\",\"url\":\"" + Bmob.fileServer() + "kaiti.ttf\"}}]");
        EditActivityS editor = openEditor("李四");
        CardViewS front = editor.currentCardView;
        View textTools = editor.findViewById(R.id.text_tabs_view);
        TextSticker name = (TextSticker) stickers(front).get(1);
        float[] c = name.getMappedCenter();
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);

        press(textTools, R.id.text_font);
        RecyclerView fonts = (RecyclerView) panel(textTools, TextFontView.class).findViewById(R.id.rv_font);
        // the cloud's font comes last, still to download
        until(() -> fonts.getAdapter().getItemCount() == 6);
        fonts.scrollToPosition(5);
        until(() -> fonts.findViewHolderForAdapterPosition(5) != null);
        View kaiti = fonts.findViewHolderForAdapterPosition(5).itemView;
        assertEquals(View.VISIBLE, kaiti.findViewById(R.id.download_font_layout).getVisibility());
        kaiti.findViewById(R.id.download_font_layout).performClick();
        run(3000);
        System.out.println("DBG dialog " + latestAlert().getTitleText()+" / "+ ((android.app.Dialog)ShadowDialog.getLatestDialog()).isShowing());
        System.out.println("DBG files " + java.util.Arrays.toString(new File(Environment.getExternalStorageDirectory(), "cardmaker/fonts").list()));
        until(() -> fonts.findViewHolderForAdapterPosition(5) != null && fonts.findViewHolderForAdapterPosition(5)
                .itemView.findViewById(R.id.font_item_text).getVisibility() == View.VISIBLE);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "cardmaker/fonts/kaiti").isFile());
        TextView shown = (TextView) fonts.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.font_item_text);
        assertEquals("楷体", shown.getText().toString());
        shown.performClick();
        assertEquals("kaiti", name.getFont());
        press(panel(textTools, TextFontView.class), R.id.next_page);
        run(1000);

        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        press(textTools, R.id.text_size);
        RecyclerView sizes = (RecyclerView) panel(textTools, TextSizeView.class).findViewById(R.id.rv_font);
        until(() -> sizes.getChildCount() > 4);
        TextView size = (TextView) sizes.getChildAt(4).findViewById(R.id.font_item_text);
        assertEquals("40", size.getText().toString());
        size.performClick();
        assertEquals(40f, name.getMaxTextSize(), 0);
        press(panel(textTools, TextSizeView.class), R.id.next_page);
        run(1000);
        // the list opens on the size the text has
        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        press(textTools, R.id.text_size);
        run(500);
        assertTrue(sizes.getChildAt(4).findViewById(R.id.font_item_text).isSelected());
        press(panel(textTools, TextSizeView.class), R.id.next_page);
        run(1000);

        touch(front, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(front, MotionEvent.ACTION_UP, c[0], c[1]);
        run(1000);
        press(textTools, R.id.text_color);
        RecyclerView colors = (RecyclerView) panel(textTools, TextColorView.class).findViewById(R.id.rv_font);
        until(() -> colors.getChildCount() > 3);
        colors.getChildAt(3).findViewById(R.id.font_item_color).performClick();
        assertEquals(ColorPalette.getColorList(app()).get(2).intValue(), name.getTextPaint().getColor());
    }

    /** The open panel of the given kind in the text tools. */
    static View panel(View textTools, Class<?> type) {
        ViewGroup container = (ViewGroup) textTools.findViewById(R.id.text_tabs_viewstub_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /** Draws the view as the screen shows it. */
    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Taps a view inside the given tools. */
    static void press(View tools, int id) {
        tools.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity editor, File picture) throws Exception {
        answer(editor, PhotoPickerActivity.class, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
    }

    static SweetAlertDialog latestAlert() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A picture of a QR code, drawn with ZXing's encoder on a white margin. */
    static File qrPicture(String name, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        File file = picture(name, 240, 240, Color.WHITE);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File picture(String name, int width, int height, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the screen that the editor opened for a result; returns the editor's request. */
    static Intent answer(Activity editor, Class<?> screen, Intent data) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, data);
        run(200);
        return request.intent;
    }

    /** Plays uCrop: writes a crop of the source's top-left corner where the editor asked for it. */
    static Intent crop(Activity editor, int width, int height) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), request.intent.getComponent().getClassName());
        Uri in = request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap source = BitmapFactory.decodeFile(in.getPath());
        Bitmap cropped = Bitmap.createBitmap(source, 0, 0, width, height);
        try (FileOutputStream stream = new FileOutputStream(out.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        run(1000);
        return request.intent;
    }

    static void tapCard(CardViewS card) throws Exception {
        touch(card, MotionEvent.ACTION_DOWN, 2, card.getHeight() - 2);
        touch(card, MotionEvent.ACTION_UP, 2, card.getHeight() - 2);
        run(1000);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
