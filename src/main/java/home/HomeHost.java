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
    void openMarket(String marketName, String districtName, String color);

    // open common item list
    void openCommodity(String name, String variety, String color);

    // open market suggestion
    void openDistrict(String districtName, String color);

    // open the comments chat
    void openChat(String chatName, boolean isCommodity);
}
