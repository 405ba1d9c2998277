/*
 * Resolves the current chart view code from host wizard variables and maps each of the codes P, C,
 * J and T to a repository entry under SAVE_KEY and AI_CHART. One set of entries holds button
 * settings and one holds the period. getSaveView feeds getChartButtonKey, while getPeriod takes
 * the code from its caller. Every lookup goes through axRepository.getInstance with the context's
 * relative files path.
 */
package axis.custom.chart.data;

import android.content.Context;

import axis.common.util.axRepository;

import app.bridge.DeviceIdStore;

import kr.co.cyvero.victorystock.main.MainActivity;

public class ChartSaveKey {

    /**
     * Names of host wizard variables; getSaveView reads the first two.
     */
    public static final String CHART_VIEW_GBN = "CHART_VIEW_GBN";
    public static final String CHART_PREV_VIEW_GBN = "CHART_PREV_VIEW_GBN";
    public static final String CHART_FUTURE_GBN = "CHART_FUTURE_GBN";

    /**
     * 차트 종류에 따른 button save key
     */
    public static String getChartButtonKey(Context context) {

        String key = null;
        String saveChart = getSaveView();

        // Nothing breaks out of the labeled block, so the if-else chain alone chooses; a code
        // other than P, C, J or T leaves the key null.
        selectCharType:{

            if (saveChart.equals("P")) {
                key = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_BUTTONS");
            }
            else if (saveChart.equals("C")) {
                key = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_BUTTONS_CURRENT");
            }
            else if (saveChart.equals("J")) {
                key = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_BUTTONS_JISU");
            }
            else if (saveChart.equals("T")) {
                key = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_BUTTONS_FUTURE");
            }
        }
        return key;
    }

    /**
     * 차트 save view
     */
    public static String getSaveView() {

        final String type = MainActivity.getActivityBridge().getHost().getWizardVar(CHART_VIEW_GBN);

        final String bfType = MainActivity.getActivityBridge().getHost().getWizardVar(CHART_PREV_VIEW_GBN);

        // Code L defers to the previous view code, which is returned as stored.
        if (type.equals("L"))
            return bfType;

        return type;
    }

    /**
     * 차트 view 주기
     */
    public static String getPeriod(Context context, String view) {

        String value;

        switch (view)
        {
            case "P" :
                value = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_PERIOD");

                // On a missing entry "0" is stored, but this call still returns null; the stored
                // value is seen only on later calls.
                if (value == null) {
                    axRepository.getInstance(
                            DeviceIdStore.getRelativeFilesPath(context)).setValue("SAVE_KEY","AI_CHART", "KEY_CHART_PERIOD", "0");
                }
                break;

            case "C" :
                value = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_PERIOD_CURRENT");

                if (value == null) {
                    axRepository.getInstance(
                            DeviceIdStore.getRelativeFilesPath(context)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_CURRENT", "0");
                }
                break;

            case "J" :
                value = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_PERIOD_JISU");

                if (value == null) {
                    axRepository.getInstance(
                            DeviceIdStore.getRelativeFilesPath(context)).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD_JISU", "0");
                }
                break;

            case "T" :
                value = axRepository.getInstance(
                        DeviceIdStore.getRelativeFilesPath(context)).getValue("SAVE_KEY","AI_CHART", "KEY_CHART_PERIOD_FUTURE");

                if (value == null) {
                    axRepository.getInstance(
                            DeviceIdStore.getRelativeFilesPath(context)).setValue("SAVE_KEY","AI_CHART", "KEY_CHART_PERIOD_FUTURE", "0");
                }
                break;

            // Any other code returns null and stores nothing.
            default:
                value = null;
                break;
        }
        return value;
    }
}
