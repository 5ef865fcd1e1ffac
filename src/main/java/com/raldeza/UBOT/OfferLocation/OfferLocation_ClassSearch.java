/*
 * Lets the user choose a subtype, a search mode and, for area searches, a city and block, then
 * opens OfferLocation_ClassSearch_List_Ex with those choices. onCreate reads MainTypeId and
 * requests its subtypes; the receiver fills typeNames1 and subTypeIds and only then builds both
 * type spinners. City and block spinners come from the raw post_code resource: parsePostCodes
 * groups block entries under each city, and choosing a city rebuilds the block spinner. The search
 * button reads the current spinner positions and looks up the matching subtype ID and zip code
 * through parallel lists.
 */
package com.raldeza.UBOT.OfferLocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.TorvoRix.Handlers.MainInqSubRsHandler;
import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.R;
import com.vo.vo_MainInqSubRq;
import com.vo.vo_MainInqSubRs;

import java.util.ArrayList;

public class OfferLocation_ClassSearch extends OfferLocation_MainTitle
{
  private Spinner typeSpinner1;
  private ArrayAdapter<String> typeAdapter1;
  /**
   * typeNames1 and subTypeIds are filled together in the same order, so a spinner position indexes
   * both.
   */
  private ArrayList<String> typeNames1=new ArrayList<String>();
  private ArrayList<String> subTypeIds=new ArrayList<String>();
  
  private Spinner typeSpinner2;
  private ArrayAdapter<String> typeAdapter2;
  private ArrayList<String> typeNames2=new ArrayList<String>();
  /**
   * The position chosen in typeSpinner2 from these options becomes classType and is sent as
   * ClassType.
   */
  private String[] typeOptions={"附近優惠", "最新優惠", "指定區域優惠", "屆期優惠"};
  
  private ArrayList<String> cityNames=new ArrayList<String>();
  private ArrayAdapter<String> cityAdapter;
  /**
   * blockNames and zipCodes are replaced together on each city change and stay parallel to the
   * block spinner's positions.
   */
  private ArrayList<String> blockNames;
  private ArrayList<String> zipCodes;
  private ArrayAdapter<String> blockAdapter;
  Spinner blockSpinner;
  
  private String mainTypeId;
  private int classType;
  /**
   * Index i holds the block entries of the city at cityNames index i.
   */
  private ArrayList<ArrayList<PostCodeEntry>> blocksByCity=new ArrayList<ArrayList<PostCodeEntry>>();
  
  private class PostCodeEntry
  {
    public String zipCode;
    public String blockName;
  }
  
  private void initHelpButton()
  {
    String helpId="";
    
    // Maps submenu indexes 0 to 5 to help IDs; any other value leaves the help button unset.
    switch(myBundle.getInt("selectedSubMenu"))
    {
      case 0:helpId="RR-03-01-05";break;
      case 1:helpId="RR-03-02-05";break;
      case 2:helpId="RR-03-04-05";break;
      case 3:helpId="RR-03-03-05";break;
      case 4:helpId="RR-03-05-05";break;
      case 5:helpId="RR-03-06-05";break;
      default:return;
    }
    
    setHelpButton(R.id.HelpBtn_OfferLocation_ClassSearch,helpId);
  }
  
  private void fillTypeOptions()
  {
    for(int i=0;i<typeOptions.length;i++)
      typeNames2.add(typeOptions[i]);
  }
  
  private void loadSubTypes()
  {
    Runnable subTypeReceiver=new Runnable()
    {
      @Override
      public void run()
      {
        // An empty reply raises the no-data event and the type spinners are never built, so
        // typeSpinner1 stays null.
        if(resultDataList.size()==0)
        {
          sendEventMessage(UBOTHandler.SHOW_NO_DATA_FIND);
        }
        else
        {
          vo_MainInqSubRs subTypeData;
          for(int i=0;i<resultDataList.size();i++)
          {
            subTypeData=(vo_MainInqSubRs)resultDataList.get(i);
            typeNames1.add(subTypeData.TypeName);
            subTypeIds.add(subTypeData.SubTypeId);
          }
          
          // Built only here, after the subtype names exist, so the first spinner starts with its
          // full list.
          initTypeSpinners();
        }
      }
    };
    
    sendSocketData(new vo_MainInqSubRq().setInfo(mainTypeId),
                   myHandler.getHandler(MainInqSubRsHandler.class),
                   subTypeReceiver);
  }
  
  private void initTypeSpinners()
  {
    typeSpinner1=(Spinner)findViewById(R.id.LocationOffer_ClassSearch_Type1);
    
    typeAdapter1=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,typeNames1);
    typeAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner1.setAdapter(typeAdapter1);
    
    typeSpinner2=(Spinner)findViewById(R.id.LocationOffer_ClassSearch_Type2);
    
    typeAdapter2=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,typeNames2);
    typeAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner2.setAdapter(typeAdapter2);
    
    typeSpinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        classType=position;
        LinearLayout clsSerchLay=(LinearLayout)findViewById(R.id.OfferLocation_ClassSearch_Layout);
        
        switch(position)
        {
          case 0:
          // Modes 0, 1 and 3 hide the city and block area; INVISIBLE keeps its space so the layout
          // does not shift.
          case 1:clsSerchLay.setVisibility(View.INVISIBLE);break;
          // Only mode 2 needs a location, so only it shows the city and block pickers.
          case 2:clsSerchLay.setVisibility(View.VISIBLE);break;
          case 3:clsSerchLay.setVisibility(View.INVISIBLE);break;
        }
      }
      
      public void onNothingSelected(AdapterView<?> arg0)
      {
        
      }
    });
  }
  
  private void parsePostCodes(String postCodeData)
  {
    // Input is split on carriage returns. A line with no comma starts a new city named by the text
    // after its first colon, such as "c:CityA"; a line like "100,BlockA" adds zip 100 and block
    // BlockA to the latest city.
    String[] postCodes=postCodeData.split("\r");
    ArrayList<PostCodeEntry> minBlocks=new ArrayList<PostCodeEntry>();
    
    for(int i=0;i<postCodes.length;i++)
    {
      if(postCodes[i].split(",").length==1)
      {
        // A fresh list is registered at the same time as the city name, keeping blocksByCity and
        // cityNames aligned.
        minBlocks=new ArrayList<PostCodeEntry>();
        blocksByCity.add(minBlocks);
        cityNames.add(postCodes[i].split(":")[1]);
      }
      else
      {
        PostCodeEntry minBlockEntry=new PostCodeEntry();
        minBlockEntry.zipCode=postCodes[i].split(",")[0];
        minBlockEntry.blockName=postCodes[i].split(",")[1];
        minBlocks.add(minBlockEntry);
      }
    }
  }
  
  private void initCitySpinner()
  {
    parsePostCodes(AppUtils.readRawResource(this,R.raw.post_code));
    Spinner citySpinner=(Spinner)findViewById(R.id.OfferLocation_ClassSearch_City);
    cityAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,cityNames);
    cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    citySpinner.setAdapter(cityAdapter);
    citySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        loadBlocks(position);
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
        
      }
    });
    
    // Fills the block spinner for the first city at once, so a block list exists before the user
    // selects a city.
    loadBlocks(0);
  }
  
  private void loadBlocks(int cityPos)
  {
    // New lists are made each time rather than cleared, because the previous block adapter still
    // holds the old ones.
    blockNames=new ArrayList<String>();
    zipCodes=new ArrayList<String>();
    
    ArrayList<PostCodeEntry> currentBlocks=blocksByCity.get(cityPos);
    for(int i=0;i<currentBlocks.size();i++)
    {
      blockNames.add(currentBlocks.get(i).zipCode);
      zipCodes.add(currentBlocks.get(i).blockName);
    }
    
    initBlockSpinner();
  }
  
  private void initBlockSpinner()
  {
    blockSpinner=(Spinner)findViewById(R.id.OfferLocation_ClassSearch_Block);
    blockAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,blockNames);
    blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    blockSpinner.setAdapter(blockAdapter);
  }
  
  private void setupSearchButton()
  {
    Button searchBtn=(Button)findViewById(R.id.btnLocationOffer_ClassSearch);
    searchBtn.setOnClickListener(new Button.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Bundle searchBundle=new Bundle();
        Intent searchIntent=new Intent(OfferLocation_ClassSearch.this,OfferLocation_ClassSearch_List_Ex.class);
        
        // The type spinners exist only after a non-empty subtype reply, so pressing search earlier
        // does nothing.
        if(typeSpinner1==null)
          return;
        searchBundle.putString("SubTypeId",subTypeIds.get(typeSpinner1.getSelectedItemPosition()));
        searchBundle.putString("MainTypeId",mainTypeId);
        searchBundle.putInt("ClassType",classType);
        // The zip code is taken by the block spinner's position from the list built in the same
        // loadBlocks pass.
        searchBundle.putString("ZipCode",zipCodes.get(blockSpinner.getSelectedItemPosition()));
        searchIntent.putExtras(searchBundle);
        startActivity(searchIntent);
      }
    });
  }
  
  private void getBundle()
  {
    mainTypeId=myBundle.getString("MainTypeId");
    
    setTitleBar("分類搜尋",1);
    
    // Sends the subtype request; the spinners it feeds are built later in the receiver.
    loadSubTypes();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.offerlocation_classsearch);
    
    // getBundle goes first because loadSubTypes needs mainTypeId. The remaining calls only set up
    // views, so the city and block pickers and the search button are ready before any subtypes
    // arrive.
    getBundle();
    fillTypeOptions();
    initCitySpinner();
    setupSearchButton();
    initHelpButton();
  }
}
