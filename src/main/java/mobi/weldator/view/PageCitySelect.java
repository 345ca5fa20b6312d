/*
 * Builds a city picker that drills down from continents to countries to cities. Each level is a
 * new page created from a command that carries the chosen continent or country. The constructor
 * picks the level from the key the command holds: a country gives its cities, and a continent
 * gives its countries. With neither key, it builds the start page of current city, recent cities
 * and continents. When LocationStore has no list yet, showCityList shows a spinner, and onCommand
 * -24 or -22 later draws the cached countries or cities.
 */
package mobi.weldator.view;

import unnamed.BaseScreen;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DividerView;
import unnamed.Heading1;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.LocationStore;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.Spinner;
import unnamed.TextBlock;
import unnamed.LinkItem;
import unnamed.Utils;

/**
 * Lets the user pick a city, going through continent and country lists.
 */
public class PageCitySelect extends BaseScreen {
    /**
     * These translated labels serve both as headings and as the keys under which commands carry
     * the chosen KeyValue, so a command's contents decide which level the page shows.
     */
    private static final String cityBlurbKey=Language.translate("city.blurb");
    private static final String countryKey=Language.translate("city.country");
    private static final String continentKey=Language.translate("city.cont");
    
    /**
     * Spinner shown while a list loads; it is kept so that it is added only once and removed when
     * the data arrives.
     */
    private Callback loadingItem;
    
    public PageCitySelect(Command2 command) {
        super(Language.translate("mmu.scty"));
        addChild(new ScreenWidthBox(2));
        
        if (command.containsKey(countryKey)) {
            // Cities are looked up by the country's key, countries by the continent's key hash.
            showCityList(LocationStore.getCities(((KeyValue)command.get(countryKey)).getKey()), cityBlurbKey);
        } else {
            if ((command.containsKey(continentKey))) {
                showCityList(LocationStore.getCountries(((KeyValue)command.get(continentKey)).getKeyHash()), countryKey);
            } else {
                boolean drewSeparator=false;
                // The current city is listed only when an id other than -1 and a stored name both
                // exist.
                if (Config2.getCityId()!=-1 && Config2.hasKey("CityName")) {
                    // If a current city is set, put it as first item
                    addChild(new Heading1(Language.translate("city.current")));
                    KeyValue currentCity=new KeyValue(Config2.getString("CityName"), Config2.getCityId());
                    addChild(new CitySelectPage(this, currentCity));
                    // drewSeparator records whether a heading was already drawn above. That
                    // decides between a plain continent heading and a divider with an "or" text.
                    drewSeparator=true;

                    // When a country name is stored, a link straight to that country's city list
                    // follows the current city.
                    if (!Utils.isEmpty(Config2.getString("CountryName"))) {
                        KeyValue country=new KeyValue(Config2.getString("CountryName"), Config2.getString("CountryISO"));
                        addChild(new CitySelectMenu(this, new Command2(country.getValue(), 62).put(countryKey, country)));
                    }               
                }

                SelectableList cities=LocationStore.getRecentCities();
                if (cities != null) {
                    // Strip out current city
                    for ( int i=0; i < cities.size(); i++ ) {
                        KeyValue city = (KeyValue)cities.getItem(i);

                        if ( city.getKeyHash() == Config2.getInt("CityID") ) {
                            cities.removeAt(i--);
                        }                                     
                    }

                    if (cities.size() > 0) {
                        addChild(new Heading1(Language.translate("city.recent")));
                        for (int i=0; i < cities.size(); i++) {
                            addChild(new CitySelectPage(this,(KeyValue)cities.getItem(i)));
                        }
                        drewSeparator=true;
                    }
                }
                
                if (!drewSeparator) {
                    addChild(new Heading1(continentKey));
                } else {
                    addChild(new DividerView());
                    addChild(new TextBlock(Language.translate("city.cont.or")));
                }

                SelectableList continents=LocationStore.getContinents();
                for (int i=0; i<continents.size(); i++) {
                    KeyValue continent=((KeyValue)continents.getItem(i));
                    Command2 command2=new Command2(continent.getValue(), 62).put(continentKey, continent);
                    addChild(new CitySelectMenu(this, command2));
                }
            }
        }
        
       }
    

    private void showCityList(SelectableList list, String title) {
        // A null or empty list means the data has not loaded; the spinner is added only if it is
        // not already there.
        if (list==null || list.size()==0) {
            if (loadingItem==null) {
                loadingItem=Spinner.create(5, Language.translate("spin.loading"));
                addChild(loadingItem);
            }
        } else {
            if (loadingItem!=null) {
                getRootView().removeChild(loadingItem);
                loadingItem=null;
            }
            Heading1 countriesHead=new Heading1(title);
            addChild(countriesHead);
            // Focus goes to the heading first and then moves to the first entry if there is one.
            focusItem(countriesHead);
            LinkItem selectedItem=null;

            for (int i=0; i<list.size(); i++) {
                KeyValue country=((KeyValue)list.getItem(i));
                LinkItem selectable;
                // A title equal to countryKey means the entries are countries, each opening
                // another level via command 62; otherwise each entry is a CitySelectPage for a
                // city.
                if (countryKey.equals(title)) {
                    selectable=new CitySelectMenu(this, new Command2(country.getValue(), 62).put(countryKey, country));            
                } else {
                    selectable=new CitySelectPage(this, country);
                }
                addChild(selectable);
                if (i==0) {
                    selectedItem=selectable;
                }
            }

            if (selectedItem!=null) {
                focusItem(selectedItem);
            }
        }

        this.setMenu(null);
        refreshLayout();
    }
    
    protected final boolean hasQuitCommand() {
        return false;
    }
    
    protected final boolean hasHomeCommand() {
        // Home is offered only once a city id is stored.
        return Config2.hasKey("CityID");
    }
    
    public final void onCommand(Command2 command) {
        // Country (-24) and city (-22) results are drawn from LocationStore's cached lists.
        if (command.getId()==-24) {
            showCityList(LocationStore.getCountriesCached(), countryKey);
        } else if (command.getId()==-22) {
            showCityList(LocationStore.getCitiesCached(), cityBlurbKey);
        } else {
            super.onCommand(command);
        }
    }

    public final int getFormId() {
        return 62;
    }
    
    @Override
    protected final String getHelpKey() {
        return "cities";
    }
}
