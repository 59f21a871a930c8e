package bot.box.appusage.contract;

import bot.box.appusage.datamanager.AppData;

import java.util.List;

/**
 * Small working replacement for the app-usage library, which no registry serves: the screen that
 * Monitor hands its results to.
 */
public interface UsageContracts {

    interface View {
        void showProgress();

        void hideProgress();

        void getUsageData(List<AppData> mData, long startTime, int state);
    }
}
