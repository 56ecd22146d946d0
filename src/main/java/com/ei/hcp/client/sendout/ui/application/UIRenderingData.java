/*
 * Supplies the SWT fonts, colours, table metrics and icon paths that the client's views draw with,
 * most of the metrics and paths taken from the "com.ei.hcp.client.sendout" preferences. The
 * constructor must run on the UI thread: it captures the current Display, reads the font sizes and
 * the row spacing once, and allocates every palette colour into static fields that the static
 * getters then share. Fonts are built lazily on first request and cached per instance. Column
 * widths are preference character counts multiplied by a cached average character width of the
 * field table font. dispose releases the cached fonts and some of the colours.
 */
package com.ei.hcp.client.sendout.ui.application;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central utility class for fonts, colours, etc
 */
public class UIRenderingData {

    /**
     * Fixed RGB values for the palette; the constructor turns each one into a Color, and getColour
     * uses WHITE as its fallback. Several constants share black (0,0,0) but still become separate
     * Color objects.
     */
    private enum Colours {
        
        GU_LIGHT_BLUE(219, 234, 241),
        VIEW_NEW(0, 0, 0),
        VIEW_SENT(100, 100, 100),
        VIEW_NO_ACCESS(180, 180, 180),
        MOVIE_ADVERT(0, 0, 0),
        MOVIE_CONTROL(0, 0, 0),
        MOVIE_RACE(0, 0, 0),
        MOVIE_SENDOUT(0, 0, 0),
        TO_BE_COMPLETED_BACKGROUND(255,228,181),
        WINNER_BACKGROUND(204,51,51),
        PLACE_BACKGROUND(0,204,255),
        CORN(251,236,93),
        BLACK(0, 0, 0),
        GREY(140, 140, 140),
        LIGHT_GREY(200, 200, 200),
        RED(204,51,51),
        LIGHT_RED(255,123,123),
        ORANGE(255,127,0),
        LIGHT_ORANGE(255,190,125),
        YELLOW(255,255,0),
        LIGHT_YELLOW(243,243,90),
        BLUE(0,0,255),
        LIGHT_BLUE(93,120,195),
        WHITE(255, 255, 255),
        GREEN(0, 192, 0);
        
        /**
         * Built once per constant when the enum class loads and returned as the same RGB object on
         * every call.
         */
        private RGB rgb;
        
        Colours(int red, int green, int blue) {
            rgb = new RGB(red, green, blue);
        }
        
        public RGB getRGB() {
            return rgb;
        }
    }

    /**
     * Splits the text on commas and succeeds only with exactly three integer parts. For example,
     * "10,20,30" gives Color(10,20,30), while "10,20" and "10,20,30,40" skip parsing and return
     * white.
     */
    public Color getColour(String colourString){
        // The white fallback is created before parsing starts. On a successful parse it is disposed
        // and replaced, and the caller owns whichever Color comes back.
        Color newColour = new Color(Display.getCurrent(), Colours.WHITE.getRGB());
        
        // A null colourString throws NullPointerException here, before the try block, so callers
        // must not pass null.
        String[] rgbValues = colourString.split(",");
        
        final int R = 0;
        final int G = 1;
        final int B = 2;
        
        // Only a three-part split is parsed; any other count keeps the white fallback and logs
        // nothing.
        if (rgbValues.length == 3){
            try{
                // Integer.parseInt rejects surrounding spaces, so " 20" throws
                // NumberFormatException. SWT's Color throws IllegalArgumentException for a
                // component outside 0..255, such as "300,0,0". Both are caught below, so the
                // colour is logged and stays white.
                Color parsedColour = new Color(Display.getCurrent(), Integer.parseInt(rgbValues[ R ]), Integer.parseInt(rgbValues[ G ]), Integer.parseInt(rgbValues[ B ] ));
                newColour.dispose();
                newColour = parsedColour;
            }catch (Exception e){
                log.error("Failed to parse RGB string {} to colour", colourString);
            }
        }
        
        return newColour;
        
    }
    
    /**
     * Declared after getColour but, as an instance field, it is still initialised before any
     * method can run.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Preference lookups pass a null context list, so the service searches its default scopes.
     * Getters that read prefs on every call pick up changed values straight away.
     */
    private final IPreferencesService prefs;
    
    private Font buttonFont;
    /**
     * The font sizes below are read once in the constructor. Changing a size preference therefore
     * affects only fonts of a new instance, and only fonts not yet created.
     */
    private int buttonFontSize;

    private Font defaultFont;
    private Font boldDefaultFont;
    private int defaultFontSize;
    
    private Font groupLabelFont;
    private Font boldGroupLabelFont;
    private int groupLabelFontSize;

    private Font formTableFont;
    private Font formTableSpacerFont;
    private Font boldFormTableFont;
    private int formTableFontSize;
    private int formTableSpacerFontSize;
    private int boldFormTableFontSize;
    

    private Font fieldTableFont;
    private int fieldTableFontSize;
    private Font fieldTableBoldFont;
    private Font viewFont;
    private int viewTableFontSize;
    private int fieldTableRowHeight;
    /**
     * A boxed Integer, so null means the width has not been measured yet. Once set it is reused
     * for every column width while this instance lives.
     */
    private Integer fieldTableFontWidth;
    
    private int formTableLargeFontSize;
    private int formTableLargestFontSize;
    private Font boldFormTableLargeFont;
    private Font boldFormTableLargestFont;
    private Font formTableLargeFont;
    
    /**
     * Taken from the JFace default font's first FontData. Every font built here uses this family
     * and varies only the size and the style.
     */
    private String defaultFontName;
    
    /**
     * Captured during construction, and used as the device for every font and colour this class
     * creates. Display.getCurrent() returns null on a non-UI thread, so the instance must be
     * created on the UI thread.
     */
    private Display display = Display.getCurrent();

    /**
     * These colour fields are static but assigned by the constructor. Each new instance replaces
     * them with fresh Color objects, and the static getters return null until the first instance
     * is built.
     */
    private static Color noAccessViewColour;
    private static Color sentViewColour;
    private static Color newViewColour;
    
    private static Color advertMovieColour;
    private static Color controlMovieColour;
    private static Color raceMovieColour;
    private static Color sendoutMovieColour;
    
    private static Color toBeCompletedBackgroundColour;
    private static Color winnerBackgroundColour;
    private static Color placeBackgroundColour;
    private static Color blackColour;
    private static Color cornColour;
    private static Color greyColour;
    private static Color lightGreyColour;
    private static Color redColour;
    private static Color lightRedColour;
    private static Color orangeColour;
    private static Color lightOrangeColour;
    /**
     * This is never assigned, so getDarkOrangeColour returns null.
     */
    private static Color darkOrangeColour; 
    private static Color yellowColour;
    private static Color lightYellowColour;
    private static Color blueColour;
    private static Color lightBlueColour;
    private static Color whiteColour;
    private static Color giddyUpLightBlueColour;
    private static Color greenColour;

    /**
     * Order matters: prefs must be set before any size is read, and the row height is derived from
     * fieldTableFontSize, so that size must be read first.
     */
    public UIRenderingData() {
        prefs = Platform.getPreferencesService();
        
        // Assumes the default JFace font reports at least one FontData; an empty array would throw
        // here.
        defaultFontName = JFaceResources.getDefaultFont().getFontData()[ 0 ].getName();
        buttonFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_button_size", 12, null);
        
        defaultFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_text_size", 10, null);
        groupLabelFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_group_size", 10, null);
        fieldTableFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_table_size", 10, null);
        viewTableFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_view_size", 10, null);
        formTableFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_form_size", 8, null);
        // Reads the same "prefs_font_form_size" key as formTableFontSize, so the normal and bold
        // form table fonts always share one size.
        boldFormTableFontSize = prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_form_size", 8, null);
        
        // Fixed sizes with no preference key behind them, so the large, largest and spacer fonts
        // ignore user settings.
        formTableLargeFontSize = 9;
        formTableLargestFontSize = 14;
        
        formTableSpacerFontSize = 12;

        // Index 1 to 4 selects a multiplier for the row height; any other value falls to the
        // default case.
        int fieldTableSpacingIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_row_table_spacing", 2, null);

        // Integer arithmetic truncates the result. For font size 10 the heights are 17, 21, 23 and
        // 25 for indexes 1 to 4, and 21 otherwise. For size 9, index 1 gives 1575/100 = 15.
        switch (fieldTableSpacingIndex){
            case 1: fieldTableRowHeight = (fieldTableFontSize * 175) / 100; break;
            case 2: fieldTableRowHeight = (fieldTableFontSize * 21) / 10; break;
            case 3: fieldTableRowHeight = (fieldTableFontSize * 23) / 10; break;
            case 4: fieldTableRowHeight = (fieldTableFontSize * 25) / 10; break;
            default:
                fieldTableRowHeight = (fieldTableFontSize * 21) / 10; 
        }

        // Each call allocates a new native Color on the captured display. Because the fields are
        // static, building a second instance leaves the previous Colors unreferenced.
        newViewColour = new Color(display, Colours.VIEW_NEW.getRGB());
        sentViewColour = new Color(display, Colours.VIEW_SENT.getRGB());
        noAccessViewColour = new Color(display, Colours.VIEW_NO_ACCESS.getRGB());

        advertMovieColour = new Color(display, Colours.MOVIE_ADVERT.getRGB());
        controlMovieColour = new Color(display, Colours.MOVIE_CONTROL.getRGB());
        raceMovieColour = new Color(display, Colours.MOVIE_RACE.getRGB());
        sendoutMovieColour = new Color(display, Colours.MOVIE_SENDOUT.getRGB());
        
        toBeCompletedBackgroundColour = new Color(display, Colours.TO_BE_COMPLETED_BACKGROUND.getRGB());
        winnerBackgroundColour = new Color(display, Colours.WINNER_BACKGROUND.getRGB());
        placeBackgroundColour = new Color(display, Colours.PLACE_BACKGROUND.getRGB());
        blackColour = new Color(display, Colours.BLACK.getRGB());
        cornColour = new Color(display, Colours.CORN.getRGB());    
        
        greyColour = new Color(display, Colours.GREY.getRGB());  
        lightGreyColour = new Color(display, Colours.LIGHT_GREY.getRGB());  
        
        redColour = new Color(display, Colours.RED.getRGB());  
        lightRedColour = new Color(display, Colours.LIGHT_RED.getRGB());  
        
        orangeColour = new Color(display, Colours.ORANGE.getRGB());  
        lightOrangeColour = new Color(display, Colours.LIGHT_ORANGE.getRGB());  
        
        yellowColour = new Color(display, Colours.YELLOW.getRGB());  
        lightYellowColour = new Color(display, Colours.LIGHT_YELLOW.getRGB());  
        
        blueColour = new Color(display, Colours.BLUE.getRGB());  
        lightBlueColour = new Color(display, Colours.LIGHT_BLUE.getRGB());  
        
        whiteColour = new Color(display, Colours.WHITE.getRGB());  
        
        giddyUpLightBlueColour = new Color(display, Colours.GU_LIGHT_BLUE.getRGB());
        
        greenColour = new Color(display, Colours.GREEN.getRGB());
        
    }

    /**
     * Each font getter follows the same pattern: build the Font on the first call with
     * defaultFontName, the size read at construction and a fixed style, then return the cached
     * object. The Font is owned by this instance and released by dispose. Getters called after
     * dispose return the already disposed Font, because dispose does not clear the fields.
     */
    public Font getButtonFont() {
        if (buttonFont == null) {
            buttonFont = new Font(display, defaultFontName, buttonFontSize, SWT.BOLD);
        }
        return buttonFont;
    }

    public Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new Font(display, defaultFontName, defaultFontSize, SWT.NORMAL);
        }
        return defaultFont;
    }

    public Font getBoldDefaultFont() {
        if (boldDefaultFont == null) {
            boldDefaultFont = new Font(display, defaultFontName, defaultFontSize, SWT.BOLD);
        }
        return boldDefaultFont;
    }


    public Font getFormTableFont() {
        if (formTableFont == null){
            formTableFont = new Font(display, defaultFontName, formTableFontSize, SWT.NORMAL);
        }
        return formTableFont;
    }
    
    /**
     * Uses the fixed size of 12 from the constructor rather than a preference.
     */
    public Font getFormTableSpacerFont() {
        if (formTableSpacerFont == null){
            formTableSpacerFont = new Font(display, defaultFontName, formTableSpacerFontSize, SWT.NORMAL);
        }
        return formTableSpacerFont;
    }

    public Font getBoldFormTableFont() {
        if (boldFormTableFont == null){
            boldFormTableFont = new Font(display, defaultFontName, boldFormTableFontSize, SWT.BOLD);
        }
        return boldFormTableFont;
    }

    public Font getFormTableLargeFont() {
        if (formTableLargeFont == null){
            formTableLargeFont = new Font(display, defaultFontName, formTableLargeFontSize, SWT.NORMAL);
        }
        return formTableLargeFont;
    }
    
    public Font getBoldFormTableLargeFont() {
        if (boldFormTableLargeFont == null){
            boldFormTableLargeFont = new Font(display, defaultFontName, formTableLargeFontSize, SWT.BOLD);
        }
        return boldFormTableLargeFont;
    }
    
    /**
     * Uses the fixed size of 14, in bold, with no normal-weight counterpart.
     */
    public Font getBoldFormTableLargestFont() {
        if (boldFormTableLargestFont == null){
            boldFormTableLargestFont = new Font(display, defaultFontName, formTableLargestFontSize, SWT.BOLD);
        }
        return boldFormTableLargestFont;
    }
    
    public Font getGroupHeaderFont() {
        if (groupLabelFont == null) {
            groupLabelFont = new Font(display, defaultFontName, groupLabelFontSize, SWT.NORMAL);
        }
        return groupLabelFont;
    }
    
    /**
     * Returns the fixed spacer size, for callers that size layout around the spacer font without
     * creating it.
     */
    public int getFormTableSpacerFontSize(){
        return formTableSpacerFontSize;
    }

    public Font getBoldGroupHeaderFont() {
        if (boldGroupLabelFont == null) {
            boldGroupLabelFont = new Font(display, defaultFontName, groupLabelFontSize, SWT.BOLD);
        }
        return boldGroupLabelFont;
    }

    public Font getFieldTableFont() {
        if (fieldTableFont == null) {
            fieldTableFont = new Font(display, defaultFontName, fieldTableFontSize, SWT.NORMAL);
        }
        return fieldTableFont;
    }

    public Font getFieldTableBoldFont() {
        if (fieldTableBoldFont == null){
            fieldTableBoldFont = new Font(display, defaultFontName, fieldTableFontSize, SWT.BOLD);
        }
        return fieldTableBoldFont;
    }
    
    /**
     * Measures once, then caches. The first call also creates the field table font through
     * getFieldTableFont, so later column widths always match that font.
     */
    private int fieldTableFontWidth(){
        
        if (fieldTableFontWidth == null){
        
            // A temporary GC on the current display is needed just to read font metrics. It is
            // disposed right after, so no graphics context outlives this method.
            GC gc = new GC(Display.getCurrent());
            gc.setFont(getFieldTableFont());
        
            FontMetrics metrics = gc.getFontMetrics();
            
            // Average character width in pixels. Every column width below is a character count
            // multiplied by this value.
            fieldTableFontWidth = metrics.getAverageCharWidth();
            
            gc.dispose();
        }
        return fieldTableFontWidth;
    }
    
    public Font getViewFont() {
        if (viewFont == null){
            viewFont = new Font(display, defaultFontName, viewTableFontSize, SWT.NORMAL);
        }
        return viewFont;
    }
    
    /**
     * Precomputed in the constructor from the spacing preference and the field table font size.
     */
    public int getFieldTableRowHeight(){
        return fieldTableRowHeight;
    }
    
    /**
     * Each column width getter reads its character count from preferences on every call, with a
     * default used when no value is set, and multiplies it by the cached average width. For
     * example, the horse name default of 15 characters at an average width of 7 pixels gives 105.
     */
    public int getFieldTableSendColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_send_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableLongshotColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_longshot_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableNumberColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_number_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHorseNameColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_name_H_w", 15, null) * fieldTableFontWidth();
    }

    public int getFieldTableDogNameColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_name_D_w", 10, null) * fieldTableFontWidth();
    }
    
    public int getFieldTableBaseRatingColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_base_w", 12, null) * fieldTableFontWidth();
    }

    public int getFieldTableHorseRatingColWidth(){
        // The default here is 0 characters, so unless the preference is set this column is 0
        // pixels wide.
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_H_w", 0, null) * fieldTableFontWidth();
    }

    public int getFieldTableDogRatingColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_D_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHarnessRatingColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_T_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableUnknownRatingColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_U_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHorseOddsColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_H_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableDogOddsColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_D_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHorseOddsBaseColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_base_H_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableDogOddsBaseColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_base_D_w", 10, null) * fieldTableFontWidth();
    }
    
    /**
     * A live price column N has width only when live prices are enabled and the configured column
     * count is at least N. For example, with a count of 3, columns 1 to 3 return the shared width
     * preference times the average width, and columns 4 and 5 return 0.
     */
    public int getFieldTableLivePriceCol1Width(){
        if (prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_live_price_enabled", false, null)
                && prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_count", 0, null) >= 1) {
            return prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_width", 10, null) * fieldTableFontWidth();
        }
        return 0;
    }

    /**
     * Same rule as column 1 with a threshold of 2. All five columns share the one
     * "prefs_live_price_column_width" setting.
     */
    public int getFieldTableLivePriceCol2Width(){
        if (prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_live_price_enabled", false, null)
                && prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_count", 0, null) >= 2) {
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_width", 10, null) * fieldTableFontWidth();
        }
        return 0;
    }

    public int getFieldTableLivePriceCol3Width(){
        if (prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_live_price_enabled", false, null)
                && prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_count", 0, null) >= 3) {
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_width", 10, null) * fieldTableFontWidth();
        }
        return 0;
    }

    public int getFieldTableLivePriceCol4Width(){
        if (prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_live_price_enabled", false, null)
                && prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_count", 0, null) >= 4) {
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_width", 10, null) * fieldTableFontWidth();
        }
        return 0;
    }

    public int getFieldTableLivePriceCol5Width(){
        if (prefs.getBoolean("com.ei.hcp.client.sendout", "prefs_live_price_enabled", false, null)
                && prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_count", 0, null) >= 5) {
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_live_price_column_width", 10, null) * fieldTableFontWidth();
        }
        return 0;
    }

    /**
     * The five suffix getters return a stored string per column, falling back to a built-in
     * default. They are read on each call, so edits apply without a new instance.
     */
    public String getFieldTableLivePriceCol1MarketSuffix(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_1_suffix", "GU", null);
    }

    public String getFieldTableLivePriceCol2MarketSuffix(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_2_suffix", "NSWTAB,WIN,TOTE", null);
    }

    public String getFieldTableLivePriceCol3MarketSuffix(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_3_suffix", "VICTAB,WIN,TOTE", null);
    }

    public String getFieldTableLivePriceCol4MarketSuffix(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_4_suffix", "UNITAB,WIN,TOTE", null);
    }

    public String getFieldTableLivePriceCol5MarketSuffix(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_5_suffix", "NSWTAB,WIN,FIXED", null);
    }

    /**
     * The heading getters work like the suffix getters, with one preference key and one default
     * per live price column.
     */
    public String getFieldTableLivePriceCol1MarketHeading(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_1_heading", "GU", null);
    }

    public String getFieldTableLivePriceCol2MarketHeading(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_2_heading", "NSW", null);
    }

    public String getFieldTableLivePriceCol3MarketHeading(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_3_heading", "S-TAB", null);
    }

    public String getFieldTableLivePriceCol4MarketHeading(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_4_heading", "UBET", null);
    }

    public String getFieldTableLivePriceCol5MarketHeading(){
        return prefs.getString("com.ei.hcp.client.sendout", "prefs_live_price_market_5_heading", "FIXED", null);
    }

    /**
     * The comment, speed and results column widths follow the same characters-times-average-width
     * rule, each with its own key and default.
     */
    public int getFieldTableHorseCommentColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_H_w", 12, null) * fieldTableFontWidth();
    }

    public int getFieldTableDogCommentColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_D_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHarnessCommentColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_T_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableUnknownCommentColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_U_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHorseSpeedColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_H_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableDogSpeedColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_D_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableHarnessSpeedColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_T_w", 10, null) * fieldTableFontWidth();
    }

    public int getFieldTableUnknownSpeedColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_U_w", 10, null) * fieldTableFontWidth();
    }
    
    /**
     * The results table widths reuse the field table font's average width, so they scale with the
     * field table font size.
     */
    public int getResultsTableJumpDirectionColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_jump_dir_R_w", 8, null) * fieldTableFontWidth();
    }

    public int getResultsTableJumpSpeedColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_jump_speed_R_w", 8, null) * fieldTableFontWidth();
    }

    public int getResultsTablePreferredTrackPositionColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_pref_track_pos_R_w", 8, null) * fieldTableFontWidth();
    }

    public int getResultsTablePreparedCommentListColWidth(){
        return prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_prep_comment_list_R_w", 20, null) * fieldTableFontWidth();
    }
    
    public int getFormTableFontSize(){
        return formTableFontSize;
    }

    /**
     * The "prefs_image_view_size" index picks the icon size: 1 gives 16, 2 gives 24, 3 gives 48,
     * and any other value falls back to 24, the same as the default index 2.
     */
    public String getViewHorseImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return "icons/product/thoroughbred_16.png";
        case 2: return "icons/product/thoroughbred_24.png";
        case 3: return "icons/product/thoroughbred_48.png";
        default: return "icons/product/thoroughbred_24.png";
        }
    }

    /**
     * The preference is read, but every branch returns the same 16-pixel path, so the result does
     * not depend on the index. The sports and exotics getters that follow behave the same way.
     */
    public String getViewSportsVenueImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/home_16.png"; 
        default: return "icons/product/home_16.png";
        }
    }
    
    public String getViewSportsALeagueImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/aleague_16.png"; 
        default: return "icons/product/aleague_16.png";
        }
    }

    public String getViewSportsAflImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/afl_16.png"; 
        default: return "icons/product/afl_16.png";
        }
    }

    public String getViewSportsEplImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/epl_16.png"; 
        default: return "icons/product/epl_16.png";
        }
    }

    public String getViewSportsNrlImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/nrl_16.png"; 
        default: return "icons/product/nrl_16.png";
        }
    }

    public String getViewSportsNflImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/nfl_16.png"; 
        default: return "icons/product/nfl_16.png";
        }
    }

    public String getViewSportsS14ImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/s14_16.png"; 
        default: return "icons/product/s14_16.png";
        }
    }

    public String getViewSportsCricketImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/cricket_16.png"; 
        default: return "icons/product/cricket_16.png";
        }
    }

    public String getViewSportsRugbyImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/rugby_16.png"; 
        default: return "icons/product/rugby_16.png";
        }
    }

    /**
     * Returns a fixed 16-pixel path for every index value.
     */
    public String getViewExoticsQuaddiesName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/thoroughbred_16.png";
        default: return "icons/product/thoroughbred_16.png";
        }
    }

    public String getViewExoticsQuaddieName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/greyhound_16.png";
        default: return "icons/product/greyhound_16.png";
        }
    }
  

    public String getViewExoticsBigSixesName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/icon-harness-16.png";
        default: return "icons/icon-harness-16.png";
        }
    }


    public String getViewExoticsBigSixName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return  "icons/product/greyhound_16.png";
        default: return "icons/product/greyhound_16.png";
        }
    }

    /**
     * Same index mapping as the horse image, over the 16, 24 and 48 variants, with 24 for unknown
     * values.
     */
    public String getViewDogImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return "icons/product/greyhound_16.png";
        case 2: return "icons/product/greyhound_24.png";
        case 3: return "icons/product/greyhound_48.png";
        default:
            return "icons/product/greyhound_24.png";
        }
    }

    /**
     * Gives exactly the same mapping and paths as getViewDogImageName.
     */
    public String getViewGuDogImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return "icons/product/greyhound_16.png";
        case 2: return "icons/product/greyhound_24.png";
        case 3: return "icons/product/greyhound_48.png";
        default:
            return "icons/product/greyhound_24.png";
        }
    }

    /**
     * For this image, index 3 maps to a 32-pixel file rather than 48; unknown values give the 24
     * version.
     */
    public String getViewHarnessImageName() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return "icons/icon-harness-16.png";
        case 2: return "icons/icon-harness-24.png";
        case 3: return "icons/icon-harness-32.png";
        default: return "icons/icon-harness-24.png";
        }
    }
    
    /**
     * Driven by the same preference as the image getters: index 1 gives 20, 2 gives 28, 3 gives
     * 36, and anything else gives 28.
     */
    public int getViewImageWidth() {
        int imageIndex = prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);
        switch (imageIndex) {
        case 1: return 20;
        case 2: return 28;
        case 3: return 36;
        default: return 28;
        }
    }
    
    /**
     * Instance getters returning the static colours. The value is whatever the most recently
     * constructed instance allocated.
     */
    public Color getAdvertMovieColour(){
        return advertMovieColour;
    }

    public Color getControlMovieColour(){
        return controlMovieColour;
    }
    
    public Color getRaceMovieColour(){
        return raceMovieColour;
    }

    public Color getSendoutMovieColour(){
        return sendoutMovieColour;
    }
    
    public Color getSentViewColour(){
        return sentViewColour;
    }
    
    public Color getNoAccessViewColour(){
        return noAccessViewColour;
    }
    
    public Color getNewViewColour(){
        return newViewColour;
    }
    
    /**
     * Static getters need no instance, but return null until a constructor has run. After dispose,
     * some of these colours may already be disposed.
     */
    public static Color getToBeCompletedBackgroundColour(){
        return toBeCompletedBackgroundColour;
    }
    
    public static Color getWinnerBackgroundColour(){
        return winnerBackgroundColour;
    }
    
    public static Color getPlaceBackgroundColour(){
        return placeBackgroundColour;
    }
    
    public static Color getBlackColour(){
        return blackColour;
    }
    
    public static Color getCornColour(){
        return cornColour;
    }
    
    public static Color getGreyColour(){
        return greyColour;
    }
    
    public static Color getLightGreyColour(){
        return lightGreyColour;
    }
    
    public static Color getRedColour(){
        return redColour;
    }
    
    public static Color getLightRedColour(){
        return lightRedColour;
    }
    
    public static Color getBlueColour(){
        return blueColour;
    }
    
    public static Color getLightBlueColour(){
        return lightBlueColour;
    }
    
    public static Color getWhiteColour(){
        return whiteColour;
    }
    
    public static Color getGiddyUpLightBlue(){
        return giddyUpLightBlueColour;
    }
    
    public static Color getYellowColour(){
        return yellowColour;
    }
    
    public static Color getLightYellowColour(){
        return lightYellowColour;
    }
    
    public static Color getOrangeColour(){
        return orangeColour;
    }
    
    public static Color getLightOrangeColour(){
        return lightOrangeColour;
    }
    
    public static Color getDarkOrangeColour(){
        return darkOrangeColour;
    }
    
    public static Color getGreenColour(){
        return greenColour;
    }

    /**
     * Disposes each font that was lazily created, and the four movie colours plus the new and sent
     * view colours. Fields are not cleared, so nothing obtained from this instance should be used
     * afterwards.
     */
    public void dispose() {
        if (buttonFont != null) {buttonFont.dispose();}
        if (defaultFont != null) {defaultFont.dispose();}
        if (boldDefaultFont != null) {boldDefaultFont.dispose();}
        if (groupLabelFont != null) {groupLabelFont.dispose();}
        if (boldGroupLabelFont != null) {boldGroupLabelFont.dispose();}
        if (fieldTableFont != null) {fieldTableFont.dispose();}
        if (viewFont != null) {viewFont.dispose();}
        if (fieldTableBoldFont != null) {fieldTableBoldFont.dispose();}
        if (formTableFont != null) {formTableFont.dispose();}
        if (formTableSpacerFont != null) {formTableSpacerFont.dispose();}
        if (boldFormTableFont != null) {boldFormTableFont.dispose();}
        if (formTableLargeFont != null) {formTableLargeFont.dispose();}
        if (boldFormTableLargeFont != null) {boldFormTableLargeFont.dispose();}
        if (boldFormTableLargestFont != null) {boldFormTableLargestFont.dispose();}

        if (advertMovieColour != null){advertMovieColour.dispose();}
        if (controlMovieColour != null){controlMovieColour.dispose();}
        if (raceMovieColour != null){raceMovieColour.dispose();}
        if (sendoutMovieColour != null){sendoutMovieColour.dispose();}
        
        if (newViewColour != null){newViewColour.dispose();}
        if (sentViewColour != null){sentViewColour.dispose();}
        
        log.debug("UIRenderData disposed");
    }
    
    /**
     * Uppercases only the first character, using the default locale, and leaves the rest as given.
     * For example, "horse" becomes "Horse", while "Horse" and "1st" are returned unchanged.
     */
    public String capitaliseFirstLetter(String text){

        // Null and empty input come back unchanged, with no exception.
        if (text == null || text.length() == 0){
            return text;
        }
        
        char firstLetter = text.charAt(0);
        // Upper-cases the whole string only to compare its first char. If the first character
        // expands, such as "ß" to "SS", the comparison sees 'S'.
        char capitalFirstLetter = text.toUpperCase().charAt(0);
        
        // Builds a new string only when upper-casing changes the first character; otherwise the
        // same object is returned.
        if (firstLetter != capitalFirstLetter){
            StringBuilder captilisedText = new StringBuilder();
            // Uppercasing the one-character prefix can yield more than one character, so the
            // result may be longer than the input.
            captilisedText.append(text.substring(0, 1).toUpperCase());
            // Appends the untouched remainder only when there is one, so a single letter such as
            // "a" becomes just "A".
            if (text.length() > 1){
                captilisedText.append(text.substring(1));
            }
            return captilisedText.toString();
        }
        
        return text;
        
    }

}
