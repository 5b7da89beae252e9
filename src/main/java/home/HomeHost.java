package home;

// Callbacks from the home list to its host
public interface HomeHost {
    // show empty view
    void showNoData();

    // show error view
    void showError();

    // remove error views
    void showList();

    // reload views
    void onSubViewOpened();

    // show loading view
    void showLoading();


    // open message list
    void openMarket(String itemName, String forum, String defaultText);

    // open common item list
    void openCommodity(String key, String str, String str2);

    // open market suggestion
    void openDistrict(String contact, String text);

    // open the comments chat
    void openChat(String tableName, boolean isDistrict);
}
