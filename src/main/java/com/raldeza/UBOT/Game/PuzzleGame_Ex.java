/*
 * Runs a 3x3 sliding-tile puzzle as an Android activity over up to five pictures. onCreate builds
 * the buttons and a SurfaceView, reads a stored timestamp for each picture id, fills one null slot
 * per id, then starts an AsyncTask. The task sends the ids and timestamps to the server, saves the
 * returned Base64 images into their slots and to files, fills the remaining slots from those
 * files, cuts the current picture into tiles and starts a drawing thread. That thread redraws
 * about every 50 ms while running is true, and touches slide tiles into the blank cell. The
 * activity and the inner view share backgroundBitmap, images and currentIndex, and onDestroy
 * recycles bitmaps under the same view monitor that drawFrame and rebuildTiles lock.
 */
package com.raldeza.UBOT.Game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.TorvoRix.UBOTHandler;
import com.raldeza.UBOT.AppUtils;
import com.raldeza.UBOT.MainTitle;
import com.raldeza.UBOT.R;
import com.raldeza.UBOT.net.XmlResponse;
import com.raldeza.UBOT.net.request.JigsawPuzzleRequest;
import com.raldeza.UBOT.net.request.FileRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import mma.security.component.diagnostics.Debug;

import org.jdom.Element;

/**
 * Activity that owns the picture list and the lifecycle, while the inner PuzzleView holds the
 * board state, draws it and handles touches.
 */
public class PuzzleGame_Ex extends MainTitle{
	
	/**
	 * Number of previews switched on for the current picture. It is reset to 0 in onCreate and
	 * whenever the next picture is chosen, so three previews are allowed per picture.
	 */
	private int previewCount;
	private PuzzleView puzzleView;
	private Button resetButton;
	private Button previewButton;
	private Button nextButton;
	/**
	 * Keeps PuzzleView.run looping. It is set true in initViews before the thread starts and false
	 * in onDestroy, which ends the loop.
	 */
	private boolean running = false;				//目前是否於遊戲中的標誌
	
	private Thread gameThread = null;
	/**
	 * First holds the decoded drawable resource; after rebuildTiles it points at an entry of
	 * images, so recycling it in onDestroy also affects that slot.
	 */
	private Bitmap backgroundBitmap = null;
	/**
	 * The drawable resource scaled to 95% of the screen width, from which defaultTiles are cut.
	 */
	private Bitmap scaledBitmap = null;
	/**
	 * Slot i holds the picture whose id parses to i+1. For example, "00003" parses to 3 and goes
	 * to slot 2.
	 */
	private String[] imageIds = {"00001", "00002",
			"00003", "00004", "00005"};				//預定要取用的照片 ID 陣列
	private String[] imageData = {"", "",
			"", "", ""};							//預定取用的照片 ID 對應的照片各時間陣列 (SharePreferences)

	/**
	 * Stays null unless the server answered with status "0000", so onDestroy skips recycling when
	 * no response arrived.
	 */
	private ArrayList<FileRecord> records;										//照片資料陣列
	/**
	 * Holds one entry per id, and null marks a slot with no picture yet. The next button and
	 * onPostExecute skip those null slots.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();						//Bitmap 陣列
	/**
	 * Recomputed at the end of decodeLoadedImages as the number of non-null slots.
	 */
	private int loadedCount = 0;												//已取用成功之 Bitmap 數量
	private int currentIndex;													//遊戲進行中目前顯示之圖片 index
	
	/***** 建立拼圖遊戲 View *****/
	private void layoutPuzzleView(){
		puzzleView = new PuzzleView(PuzzleGame_Ex.this);
        
        FrameLayout frame = (FrameLayout) findViewById(R.id.frameLayout);
        FrameLayout.LayoutParams flp; 
        
        // Board height is chosen by screen height. At 1700 or more it is 1200 px with a 130 px top
        // margin. From 1000 to 1699 it is 900 px with a 10 margin. From 800 to 999 it is 750, and
        // below 800 it is 450, both with a 5 margin. A 1280-high screen therefore gets 900.
        if( AppUtils.screenHeight >= 1700 ){
        	flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1200);
            flp.setMargins(0, 130,0, 0);
        }else if( AppUtils.screenHeight < 1000 ){
        	if( 800 <= AppUtils.screenHeight ){
        		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 750);
        	}else{
        		flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 450);
        	}
        	flp.setMargins(0, 5, 0, 0);
        }else{
        	flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 900);
        	flp.setMargins(0, 10,0, 0);
        }
     
        // frameLayout comes from the play layout, so this must run after initViews calls
        // setContentView.
        frame.addView(puzzleView, flp);			//加入遊戲的 view
	}

	
	/**
	 * List.set in decodeLoadedImages needs these slots to exist, so this must run before the fetch
	 * task's results are applied.
	 */
	private void fillImageSlots() {
		for(int i=0; i<imageIds.length; i++)	
    		images.add(null);
	}
	
	/***** 初始化 *****/
	private void initViews(){
		// Set before the game thread is started in onPostExecute; otherwise run would exit at
		// once.
		running = true;
		setContentView(R.layout.play);
		
        resetButton = (Button) findViewById(R.id.button1);
        resetButton.setOnClickListener(new View.OnClickListener()  {
			public void onClick(View v) {
				// Reshuffles and clears both flags, so the next frame draws tiles again.
				puzzleView.shuffleBoard();			//隨機打亂
				puzzleView.previewing = false;
				puzzleView.solved = false;
			}
		});
        
        previewButton = (Button) findViewById(R.id.button2);
        previewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only switching preview on is counted and limited; switching it off is always
				// allowed.
				if (!puzzleView.previewing) {
					// Counts 0 to 2 let the preview through. At 3 a dialog is shown and the method
					// returns before the toggle, so the state stays unchanged.
					if(previewCount >= 3){		//知此次在按就會是第四次了
			        	AlertDialog.Builder msg = new AlertDialog.Builder(PuzzleGame_Ex.this);
			        	msg.setTitle("遊戲提示");
			            
						msg.setIcon(R.drawable.icon);
						msg.setMessage("哈囉，您預覽已三次了唷");
				          //建立PositiveButton
						msg.setPositiveButton("確定", new DialogInterface.OnClickListener()	{
				    		public void onClick(DialogInterface dialogInterface, int i)	{
				    			
				    		}
				          //註冊監聽
				        }).show();
			        	
			        	
			        	return;
			        }else
						previewCount++;
				}
				puzzleView.previewing = !puzzleView.previewing;
			}
		});
        
        nextButton = (Button) findViewById(R.id.button3);
        nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Advances at most images.size() steps, wrapping to 0 and stopping at the first
				// loaded slot. For example, from index 1 with slots 2 and 3 empty, it stops at 4.
				// If every slot is empty it ends back where it started.
				for(int n = 0; n < images.size(); n++) {
					currentIndex++;										//顯示下一張
					if(currentIndex >= images.size())					//若拉到結尾則改為從頭部繼續顯示
						currentIndex = 0;
					if(images.get(currentIndex) != null)
						break;
				}
				try {
					puzzleView.rebuildTiles();						//將主畫面替換成目前所選顯示的圖片
				} catch (Exception ex) {
		       		Debug.WriteLine("test", ex.toString());
				}				
				// Makes the next drawFrame recompute the board offsets for the new tile size and
				// reshuffle.
				puzzleView.needsInit = true;
				previewCount = 0;
			}
		});
        
        layoutPuzzleView();
	}
	
	private void loadSavedImageData() {		//按照前次圖片與離線方提供的圖片更新進度來索引圖片
		for(int i=0; i<imageIds.length; i++){
			SharedPreferences pre =  getSharedPreferences( "GameImage_PREF",
		            MODE_PRIVATE) ;
			// An empty string means no timestamp was stored for that id. These values are sent
			// with the ids in the request.
			imageData[i] = pre.getString(imageIds[i], "");		//看是否有更新圖片之資訊
		}
	}

	private void fetchGameImages(){				//向服務器拉或由SD intenal更新圖片
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				XmlResponse resp;
				try {	
					// The id and timestamp arrays are parallel, so index i of each describes the
					// same picture.
					JigsawPuzzleRequest req = new JigsawPuzzleRequest(imageIds, imageData);	
					// The start and end processing events bracket the request. The end event is
					// sent on the success, status-failure and exception paths.
					sendEventMessage(UBOTHandler.ON_START_PROCESSING);
					resp = req.send();
					
					Element respHeader = resp.getHeader();
					String statusCode = respHeader.getChildText("StatusCode");
					
					// Only status "0000" is treated as success. Any other status shows a retry
					// dialog and leaves records null.
					if( statusCode.equals("0000") ) {				//成功取到資料
						Element bubble = resp.getText();
						
						List<Element> list = bubble.getChildren("RECORD");
						records = new ArrayList<FileRecord>();
						for( int i=0; i<list.size(); i++ ) {
							Element row = list.get(i);
							FileRecord record = new FileRecord();
							record.name = row.getChildTextTrim("GameImageId");	//圖片編號
							record.path = row.getChildTextTrim("NewDate");		//上次更新時間
							// The raw bytes of the Base64 text are buffered here and decoded later
							// in decodeLoadedImages on the UI thread.
							record.data.write(row.getChildTextTrim("GameImageData").getBytes());	//離線方圖片資訊
							records.add(record);

							SharedPreferences pre =  getSharedPreferences( "GameImage_PREF",
									MODE_PRIVATE) ;
							SharedPreferences.Editor editPre = pre.edit();
							// The timestamp is committed as soon as the record is read, so it is
							// stored even if decoding that image fails later.
							editPre.putString(record.name, record.path).commit();
						}
					}else{											//失敗時提示使用者重試
						sendEventMessage(UBOTHandler.SHOW_DIALOG_MESSAGE, "請重試");
					}
					
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);

				}
				catch( Exception ex ) {
		       		// On any exception the error is logged and processing still ends; records may
		       		// be null or partly filled.
		       		Debug.WriteLine("test", ex.toString());
					sendEventMessage(UBOTHandler.ON_END_PROCESSING);
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread after doInBackground returns, so decoding
				// and the first tile build happen there.
				decodeLoadedImages();
				// Skips leading empty slots but stops at the last index. For example, with slots 0
				// and 1 empty, currentIndex becomes 2.
				while (currentIndex < images.size() - 1 && images.get(currentIndex) == null)
					currentIndex++;
				try {
					puzzleView.rebuildTiles();
				} catch (Exception ex) {
		       		Debug.WriteLine("test", ex.toString());
				}
				// The thread starts only after the first rebuild, so drawFrame finds pieceTiles
				// filled whenever that rebuild succeeded.
				gameThread = new Thread(puzzleView);				//開始盤面遊戲執行緒
		        gameThread.start();
				super.onPostExecute(result);
			}
			
		}.execute();
	}

	private boolean isInsideFolder(File dir, File file) {
		try {
			// The separator is appended so that a sibling such as GameImage2 does not pass as a
			// prefix. Canonical paths resolve "..", so a name like "../x" lands outside and
			// returns false. Any IOException also returns false.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			Debug.WriteLine("test", ex.toString());
			return false;
		}
	}

	/***** 合併來自於服務器的與先前存於 SD 的圖片並計算個數 *****/
	private void decodeLoadedImages(){
		
		// With no server response only the file fallback below fills slots.
		if( records != null )
		for(int i=0; i<records.size(); i++){
			FileRecord record = records.get(i);
			String fileName = record.name + ".jpg";
			File baseDir = new File(getExternalFilesDir(null), "UBOT/GameImage");
			File file = new File(baseDir,fileName);
			if( !isInsideFolder(baseDir, file) )
				continue;
			// An empty file is created before decoding, so it exists even when the decode or save
			// below fails.
			if( file.exists() == false ) {
				File dir = file.getParentFile();
				dir.mkdirs();
				try {
					file.createNewFile();
				} catch (IOException ex) {
		       		Debug.WriteLine("test", ex.toString());
				}
			}
			try{
			
				Bitmap receivedBitmap = AppUtils.decodeBase64Bitmap(record.data.toByteArray());		//先由B64取得照片本身
				int imgNo = 0;
				if( receivedBitmap != null ){
					// The name is parsed as a number and minus one picks the slot. A non-numeric
					// or out-of-range name throws, which is caught and logged, and that record is
					// skipped.
					imgNo = Integer.parseInt(record.name);
					images.set( imgNo-1, receivedBitmap ); 			//依原編號放入對應位置並存檔
					
					// Saved as JPEG at quality 90 so later launches can load it by id. The finally
					// block closes the stream even if compress throws.
					FileOutputStream saveFile =new FileOutputStream(file);
					try {
						receivedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveFile);
						saveFile.flush();
					} finally {
						saveFile.close();
					}
				}
			}catch(Exception ex){
		       	Debug.WriteLine("test", ex.toString());
			}
		}
		
		for(int i=0; i<imageIds.length; i++)
			if(images.get(i) == null){	//沒才有更新而下,則沒抓到圖瞜要去 SD 內抓
				try{
					String fileName = imageIds[i] + ".jpg";
					Bitmap bmp = AppUtils.loadScaledBitmapFromFile( new File( new File(getExternalFilesDir(null), "UBOT/GameImage"),fileName).toString() );		
					if( bmp != null ){
						images.set( i, bmp );
					}
				}catch(Exception ex){
		       		Debug.WriteLine("test", ex.toString());
				}
			}
		
		// loadedCount counts only non-null slots.
		loadedCount = 0;
		for(int i=0; i<images.size(); i++)
			if( images.get(i) != null )
				loadedCount++;
		

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// This layout is replaced by R.layout.play inside initViews.
    	setContentView(R.layout.game_puzzle);
    	setTitleBar("樂活拼圖",0);
    	// initViews constructs PuzzleView, whose constructor already loads the background tiles.
    	initViews();

    	loadSavedImageData();
    	fillImageSlots();		//用 null 填滿欲填入位置供識別
    	fetchGameImages();		//抓圖並做顯示更新
        
    	// onPostExecute is posted to the UI thread that is running this method, so these resets
    	// happen before the first rebuild reads currentIndex.
    	currentIndex = 0;		//前一次顯示
    	previewCount = 0;
    }
    
    @Override
   	public void onDestroy() {
    	super.onDestroy();
    	// Stops the draw loop. The thread may still be mid-frame, so recycling below holds the
    	// view's monitor, the same lock drawFrame and rebuildTiles take.
    	running = false;
    	
    	if( records == null )
			return;
    	
		synchronized (puzzleView) {
		// After rebuildTiles this bitmap is the current images entry, so that slot's bitmap is
		// recycled too.
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {	//釋放大張背景
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		} 
		
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {			//釋放放大後之背景
			scaledBitmap.recycle();
			scaledBitmap = null;
		} 
		
		if (puzzleView.fullImage != null && !puzzleView.fullImage.isRecycled())	//釋放更換後之大張背景
			puzzleView.fullImage.recycle();

		// Nine tiles in each array, one per board cell.
		for(int i=0; i<9; i++){
			if( puzzleView.defaultTiles[i] != null && !puzzleView.defaultTiles[i].isRecycled() ){
				puzzleView.defaultTiles[i].recycle();
				puzzleView.defaultTiles[i] = null;
			}
			if( puzzleView.pieceTiles[i] != null && !puzzleView.pieceTiles[i].isRecycled() ){
				puzzleView.pieceTiles[i].recycle();
				puzzleView.pieceTiles[i] = null;
			}
		}
		
		}
		
		System.gc();
		Debug.WriteLine("test", "PuzzleGame onDestroy(), Recycle bitmap fin");
	}
    
    /**
     * Controls the board and piece placement.
     * Draws tiles to the screen.
     * Determines when the puzzle is solved.
     */
    class PuzzleView extends SurfaceView implements Runnable {
    	/**
    	 * board[row][col] holds a tile number 0 to 7, or -1 for the blank. It is solved when
    	 * board[i/3][i%3] == i for i from 0 to 7.
    	 */
    	private int[][] board;				
    	public Bitmap fullImage;			//整張要分割的照片
		private int imageSize;
        private int tileWidth, tileHeight;
        private int offsetX, offsetY;
        /**
         * The blank position is tracked so moves can check adjacency without searching the board.
         */
        private int blankRow, blankCol;
        
        /**
         * While true, run skips drawing and loops without sleeping.
         */
        private boolean rebuilding = false;
        
        public Bitmap[] defaultTiles = new Bitmap[9];	//以盤面大小調整後 scaleBitmap 切割圖
        public Bitmap[] pieceTiles = new Bitmap[9];		//以全段圖調整後 fullImageBitmap 切割圖
        
        private boolean needsInit = true;
        private boolean solved;
        private boolean previewing;
        
        // Thread properties
        private long lastFrameTime = 0;
        /**
         * Milliseconds between frames, about 20 per second.
         */
        private long frameInterval = 50;
        /**
         * Time accumulated since solving; drawFrame finishes the activity after 3000 ms.
         */
        private long solvedElapsedMs;
        
        private Paint paint = new Paint();
        /**
         * Pixels left between adjacent cells, both in drawing and in touch hit-testing.
         */
        private int gapSize = 2;
        
        /**
         * Constructor
         */
        public PuzzleView(Context context) {
			super(context);
            board = new int[3][3];
            int k = 0;
            for(int i = 0; i < 3; i++) {
            	for(int j = 0; j < 3; j++) {
            		board[i][j] = k++;
            	}		
            }
            
            // Tile number 8 never appears on the board, so only 8 pieces move and the blank starts
            // in the bottom-right cell.
            board[2][2] = -1;
            blankRow = 2;
            blankCol = 2;
            
            try {
				loadTiles();
			} catch (Exception ex) {
	        	Debug.WriteLine("test", ex.toString());
			}
        }
        
        private void loadTiles() throws IOException {	//對背景圖進行放大或切割
        	
    		InputStream is = getResources().openRawResource(R.drawable.ub_buttom);
    		
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inPurgeable = true;
    		options.inJustDecodeBounds = false;
		    try{
		    	// Set through reflection. If the field is absent the exception is logged and
		    	// decoding continues without it.
		    	BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
		    }catch(Exception ex){
		       	Debug.WriteLine("test", ex.toString());
		    }

			backgroundBitmap = BitmapFactory.decodeStream(is, null, options);			
			is.close();
			
			// Scales to 95% of the screen width. For example, a 1080 px screen and an 800 px wide
			// image give 1.35 × 0.95 = 1.2825, about 1026 px, so sizeOfPiece is 342.
			float resize =  ((float)AppUtils.screenWidth / (float)backgroundBitmap.getWidth()) * 0.95f;		//配合比例縮放
			Matrix matrix = new Matrix();
			matrix.postScale(resize, resize);	
			scaledBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0,
					backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
					matrix, true);
			int sizeOfPiece = scaledBitmap.getWidth()/3;

			for(int i = 0; i < 9; i++) {
				 // i%3 gives the column and i/3 the row; i = 5 maps to column 2, row 1. Pieces are
				 // square and cut by width, so createBitmap throws if the image is shorter than it
				 // is wide.
				 int col = (i % 3) * sizeOfPiece;		//取出盤面的 x
				 int row = (i / 3) * sizeOfPiece;		//取出盤面的 y
				 defaultTiles[i] = Bitmap.createBitmap(scaledBitmap, col, row, sizeOfPiece, sizeOfPiece);
			}			

			System.gc();	//釋放暫存區
        }
        
        /**
         * Synchronized on the view, so it cannot overlap drawFrame or the recycling in onDestroy.
         */
        private synchronized void rebuildTiles() {		//改用要顯示的圖做更換
        	
    		rebuilding = true;
    		try {

			
        	// The previous picture's full image and pieces are recycled before new ones are made;
        	// on the first call they are null.
        	if (fullImage != null && !fullImage.isRecycled()) {		//清首次的fullImageBitmap
    			fullImage.recycle();
    		}
        	
    		for(int i = 0; i < 9; i++) {
    			if( pieceTiles[i] != null && !pieceTiles[i].isRecycled() ){		//清首次切割圖
    				pieceTiles[i].recycle();
    			} 
    		}

			// An empty slot makes getWidth throw. Callers catch and log the exception, and the
			// finally block still clears rebuilding.
			backgroundBitmap = images.get(currentIndex);			//背景套用下一張來源圖
			float resize =  ((float)AppUtils.screenWidth / (float)backgroundBitmap.getWidth()) * 0.95f;		//十分比例縮放至螢幕差不多大
			Matrix matrix = new Matrix();
			matrix.postScale(resize, resize);	
			fullImage = Bitmap.createBitmap(backgroundBitmap, 0, 0,
					backgroundBitmap.getWidth(), backgroundBitmap.getHeight(),
					matrix, true);
			
			// The width is used for both tile sides, treating the picture as square. For example,
			// a 1026 px width gives 342 × 342 tiles.
			imageSize = fullImage.getWidth();						//原圖之寬(width=height)
			pieceTiles = new Bitmap[9];								//各盤面對應到原始圖層切割依據
			tileWidth = imageSize / 3;
			tileHeight = imageSize / 3;

			for(int i = 0; i < 9; i++) {
				pieceTiles[i] = Bitmap.createBitmap(fullImage, (i%3)*tileWidth, (i/3)*tileHeight, tileWidth, tileHeight);
			}
			
    		} finally {
    			rebuilding = false;
    		}
    		
    		System.gc();
        }

        /**
         * Generates a new board for a new game.
         */
        public void shuffleBoard() {
        	// Resets to the solved layout, then random-walks the blank through legal moves only,
        	// so the result can always be solved.
        	int k = 0;
            for(int i = 0; i < 3; i++) {
            	for(int j = 0; j < 3; j++) {
            		board[i][j] = k++;
            	}		
            }
            
		    board[2][2] = -1;
		    blankRow = 2;
		    blankCol = 2;
		    SecureRandom r = new SecureRandom();	
		    
		    // Between 20 and 29 attempted steps. Some attempts are no-ops, so fewer real moves may
		    // happen.
		    int count = r.nextInt(10) + 20;
	    	int fromIndexRow, fromIndexCol;
	    	for(int i = 0; i < count; i++) {
	    		int nextStep = r.nextInt(2);
	    		// Picks an axis, then a direction. The neighbour is clamped to 0 to 2, so at an
	    		// edge the target becomes the blank's own cell. For example, blankCol 0 moving
	    		// left clamps to 0, finds -1 and does nothing.
	    		if(nextStep == 0) {			//往左右找
	    			fromIndexRow = blankRow;
	    			int nextDir = r.nextInt(2);
	    			if(nextDir == 0) {
	    				fromIndexCol = blankCol - 1;
	    				if(fromIndexCol <= 0) {
	    					fromIndexCol = 0;
	    				}
	    			}else {
	    				fromIndexCol = blankCol + 1;
	    				if(fromIndexCol >= 2) {
	    					fromIndexCol = 2;
	    				}
	    			}
	    		}else {						//往上下找
	    			fromIndexCol = blankCol;
	    			int nextDir = r.nextInt(2);
	    			if(nextDir == 0) {
	    				fromIndexRow = blankRow - 1;
	    				if(fromIndexRow <= 0) {
	    					fromIndexRow = 0;
	    				}
	    			}else {
	    				fromIndexRow = blankRow + 1;
	    				if(fromIndexRow >= 2) {
	    					fromIndexRow = 2;
	    				}
	    			}
	    		}
	    		
	    		if(fromIndexRow == -1 && fromIndexCol == -1) {
	    			i--;
	    			continue;
	    		}
	    		
	    		// Moves only a real tile in the same row or column that sits exactly one cell from
	    		// the blank, swapping it into the blank.
	    		if(board[fromIndexRow][fromIndexCol] != -1) {
	    			if(fromIndexRow == blankRow) {
	    				if((blankCol == fromIndexCol+1) || (blankCol == fromIndexCol-1)) {
	    					board[blankRow][blankCol] = board[fromIndexRow][fromIndexCol];
	    					blankCol = fromIndexCol;
	    					board[blankRow][blankCol] = -1;
	    				}
	    			}else {
	    				if(blankCol == fromIndexCol) {
		    				if((blankRow == fromIndexRow+1) || (blankRow == fromIndexRow-1)) {	//從上或從下移別人的空格
		    					board[blankRow][blankCol] = board[fromIndexRow][fromIndexCol];
		    					blankRow = fromIndexRow;
		    					board[blankRow][blankCol] = -1;
		    				}
	    				}
	    			}
	    		}
	    	}
        }
        
        
        public synchronized void drawFrame( long elapsed ) {
        	// A null canvas means the surface is not ready. The method returns without updating
        	// lastFrameTime, so the loop retries on its next pass.
        	Canvas c = getHolder().lockCanvas();
        	if(c == null)
        		return;
        	
	    	try {
	    		if(needsInit) {										//需要初始化
	            	needsInit = false;
	            	solved = false;
	            	previewing = false;
	            	// Centers the board: offsetX = (width − (3·tile + 2·gap))/2, and offsetY does
	            	// the same then moves up 70. For a 1080×1200 canvas with 342 px tiles the
	            	// board spans 1030, giving offsetX 25 and offsetY 15.
	            	offsetX = (c.getWidth()-(tileWidth*3+gapSize*2))/2;	//盤面x座標計算
		            offsetY = (c.getHeight()-(tileHeight*3+gapSize*2))/2-70;//盤面y座標計算
		            shuffleBoard();
	    		}
	        	
	    		c.drawColor(Color.BLACK);	//清背景
	        	
	        	if(solved) {										//遊戲完成
	        		c.drawBitmap(fullImage, offsetX, offsetY, paint);		//再次顯示一下全圖
	        		
	        		solvedElapsedMs += elapsed;
	        		// elapsed is the time since the previous frame, so the activity finishes after
	        		// about three seconds of solved frames.
	        		if(solvedElapsedMs >= 3000){
	        			finish();
	        		}
	        		
	        	}else if( previewing ) {							//預覽全圖
	        		c.drawBitmap(fullImage, offsetX, offsetY, paint);	//顯示背景區
	        	}else{												//其他(surface start, 遊戲中)
			    	//1.圖上的點點(棋盤) , 2.真正的片片
	        		for (int i = 0; i < 3; i++) {					//Y
			            for (int j = 0; j < 3; j++) {				//X
			            	//左邊緣: offset 代表將盤面置中 , j*(tileWidth+gapSize) 代表此格左上角x(不含gap)
			            	int fromLeftEdge = offsetX + (tileWidth+gapSize)*j;		
			            	//此即為 y 座標
			            	int yValue = offsetY+(tileHeight+gapSize)*i;
			                if(board[i][j] != -1) {										//遊戲中移動之片
			                    int tileNo = board[i][j];
			                    // The tile number selects the picture piece. The blank cell
			                    // instead shows the background piece belonging to that cell
			                    // position.
			                    c.drawBitmap(pieceTiles[tileNo], fromLeftEdge, yValue, paint);	//貼上真正的片片
			                } else {													//away 的點點
			                    c.drawBitmap(defaultTiles[i*3+j], fromLeftEdge, yValue, paint);	//貼上點點
			                }
			            }
			        }			        
	        	}
	
	            lastFrameTime = System.currentTimeMillis();
	        } catch (Exception e) {
	        	Debug.WriteLine("test", e.toString());
	        } finally {
	        	// Posted in finally so the locked canvas is always released, even when drawing
	        	// throws.
	        	getHolder().unlockCanvasAndPost(c);
	        }
		}


		/**
		 * Check for touch on a puzzle piece.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int touchX = (int) event.getX();
	        int touchY = (int) event.getY();
	        
	        int rowIndex = -1;
	        int colIndex = -1;
	        for(int i = 0; i < 3; i++) {
	        	for(int j = 0; j < 3; j++) {
					int fromLeftEdge = offsetX+(tileWidth+gapSize)*j;
					int yValue = offsetY+(tileHeight+gapSize)*i;
					// Edges are inclusive and cells are gapSize apart, so a touch in a gap matches
					// no cell and no touch matches two.
					if(touchX >= fromLeftEdge && touchX <= fromLeftEdge+tileWidth &&
							touchY >= yValue && touchY <= yValue+tileHeight) {
						rowIndex = i;
						colIndex = j;
						break;
					}
	        	}
	        }
	        
	        // Only a tile directly beside the blank in its row or column moves; other touches
	        // leave the board unchanged.
	        if((rowIndex != -1) && (colIndex != -1) && (board[rowIndex][colIndex] != -1)) {				//在盤面裡,且是片片
	        	if(rowIndex == blankRow) {
					if((blankCol == colIndex+1) || (blankCol == colIndex-1)) {			//從旁邊移了一步
						board[blankRow][blankCol] = board[rowIndex][colIndex];
						blankCol = colIndex;
						board[blankRow][blankCol] = -1;
					}
				}else {
					if(blankCol == colIndex) {
	    				if((blankRow == rowIndex+1) || (blankRow == rowIndex-1)) {	//從上或從下移別人的空格
	    					board[blankRow][blankCol] = board[rowIndex][colIndex];
	    					blankRow = rowIndex;
	    					board[blankRow][blankCol] = -1;
	    				}
					}
				}
	        	
				// Counts cells 0 to 7 holding their own tile number. All 8 matching means the
				// blank is back in the bottom-right cell.
				int tmpIndex = 0;
		        for(int i = 0; i < 8; i++) {
		        	if(board[i/3][i%3] == i) {
		        		tmpIndex++;
		            }
		        }
		
		        if(tmpIndex == 8) {					//片片全部歸位,即遊戲結束
		            solved = true;
		            // Resets the timer so drawFrame shows the full picture for three seconds from
		            // now.
		            solvedElapsedMs = 0;
		            Toast.makeText(PuzzleGame_Ex.this, "恭喜過關", Toast.LENGTH_SHORT).show();
		        }
	        }
	        
	        // Every touch is consumed, whether or not a tile moved.
	        return true;
		}

		@Override
		public void run() {
			// Draws once at least 50 ms have passed since the last frame and otherwise sleeps 1
			// ms. During a rebuild it spins without sleeping until rebuilding clears.
			while (running) {
				long elapsed = System.currentTimeMillis() - lastFrameTime;
				if (elapsed >= frameInterval) {
					if(rebuilding) {
						continue;
					}
					try {
						drawFrame(elapsed);
					} catch (Exception ex) {
			        	Debug.WriteLine("test", ex.toString());
					}
				} else {
					try {
						Thread.sleep(1);
					} catch (Exception ex) {
			        	Debug.WriteLine("test", ex.toString());
					}
				}
			}
		}

    } // End PuzzleView
}
