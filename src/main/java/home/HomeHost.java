package home;

// Callbacks from the home list to its host
public interface HomeHost {
    // show empty view
    void showEmpty();

    // show error view
    void showError();

    // remove error views
    void dismiss();

    // reload views
    void reloadData();


    // open message list
    void openMessage(String itemName, String forum, String defaultText);

    // open common item list
    void openDetail(String key, String str, String str2);

    // open market suggestion
    void openPair(String contact, String text);


    // favourite state callback
    void setFavourite(String key, boolean favourite);
}
