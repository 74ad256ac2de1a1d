/*
 * Loads the game's sprite, floor, wall and particle images as OpenGL textures and keeps their
 * texture IDs in public int fields on one shared instance. init changes the private dir field
 * before each group. loadTex builds each path from the Strings RES_LOC root, dir, and the
 * lowercased name with ".png" appended. A texture that fails to load leaves its field at 0.
 * parseLightMap separately uploads a BufferedImage as an RGBA texture and keeps both its pixels
 * and its ID. These methods make OpenGL calls, so they need a current GL context on the calling
 * thread.
 */
package containers;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.ResourceLoader;

public class Textures {

	/**
	 * Created on the first getInstance call and shared from then on.
	 */
	private static Textures instance;
	
	private Textures(){
		
	}
	public static Textures getInstance(){
		if (instance == null){
			instance = new Textures();
		}
		return instance;
	}
	
	/**
	 * Texture IDs returned by loadTex, where 0 means the load failed or has not run. lightMapID is
	 * set only by parseLightMap.
	 */
	public int lightMapID,bookAnim,fade,font,smallFont,title,logo,buttonLow,buttonHigh,buttonLow2,buttonHigh2,back,world1,story1,world2,story2,crossed,going,vignette,itemBox,centre,hurt,pickup,
	bar,bar2,i0,i0f,i1,i1f,i2,i2f,i3,i3f,i4,i4f,i5,i5f,selectors,iFist,iSword,iWand,iBook,iKey,iPotion,iBag,editorButtons;
	public int floors,animFloors,ceilings,things,pthings,collectibles,ents,pents,player,torch,blob,editor,
	sky,deathSky,brick,wood,redCarpet,greenCarpet,blueCarpet,stone,
	slime,painting,outdoors,nextLevel,prevLevel,mechanical,books,hedge,mud,
	purpleBrick,mechDoor,standard,painting2,drain,dopefish,redBrick,blueBrick,deathRock,grass,ice;
	public int waterA0,waterA1,waterA2,waterA3,lavaA0,lavaA1,lavaA2,lavaA3,
	drainA0,drainA1,drainA2,drainA3,fire,smoke,splash,blood,spark,blast,blastA,blast2,blast3,blast3A,
	blast2A,blastTrail,blastATrail,blast2Trail,blast2ATrail,poison,ghostBlast,goo,arrow,arrowHead,demonBlast,demonBlastTrail,
	happy,leaf,leaf2,spider,f,i,r,e;
	/**
	 * Folder under RES_LOC that loadTex reads at call time. After init it is left at the particles
	 * folder, so later loadTex calls look there.
	 */
	private String dir = "drawables/";
	
	/**
	 * Only order relative to the dir assignments matters here: moving a load across one would make
	 * it search a different folder.
	 */
	public void init(){
		dir = "drawables/sprites/";
		editorButtons = loadTex("editorbuttons");
		back = loadTex("back");
		bookAnim = loadTex("bookanim");
		
		font = loadTex("font");
		fade = loadTex("fade");
		smallFont = loadTex("smallfont");
		title = loadTex("title");
		logo = loadTex("logo");
		buttonLow = loadTex("buttonlow");
		buttonHigh = loadTex("buttonhigh");
		buttonLow2 = loadTex("buttonlow2");
		buttonHigh2 = loadTex("buttonhigh2");

		world1 = loadTex("world1");
		story1 = loadTex("story1");
		world2 = loadTex("world2");
		story2 = loadTex("story2");
		crossed = loadTex("crossed");
		going = loadTex("going");
		vignette = loadTex("vignette");
		itemBox = loadTex("itembox");
		centre = loadTex("centre");
		hurt = loadTex("hurt");
		pickup = loadTex("pickup");
		
		bar = loadTex("bar");
		bar2 = loadTex("bar2");
		i0 = loadTex("i0");
		i0f = loadTex("i0f");
		i1 = loadTex("i1");
		i1f = loadTex("i1f");
		i2 = loadTex("i2");
		i2f = loadTex("i2f");
		i3 = loadTex("i3");
		i3f = loadTex("i3f");
		i4 = loadTex("i4");
		i4f = loadTex("i4f");
		i5 = loadTex("i5");
		i5f = loadTex("i5f");
		selectors = loadTex("selectors");
		iFist = loadTex("ifist");
		iSword = loadTex("isword");
		iWand = loadTex("iwand");
		iBook = loadTex("ibook");
		iKey = loadTex("ikey");
		iPotion = loadTex("ipotion");
		iBag = loadTex("ibag");
		
		dir = "drawables/textures/";
		floors = loadTex("floors");
		animFloors = loadTex("animfloors");
		ceilings = loadTex("ceilings");
		things = loadTex("things");
		pthings = loadTex("pthings");
		collectibles = loadTex("collectibles");
		ents = loadTex("ents");
		pents = loadTex("pents");
		player = loadTex("player");
		torch = loadTex("torch");
		blob = loadTex("blob");
		
		// Wall textures use repeat wrapping with nearest filtering, so texture coordinates outside
		// 0..1 tile the image.
		dir = "drawables/textures/walls/";
		editor = loadTex("editor",false,true);
		sky = loadTex("sky",false,true);
		deathSky = loadTex("deathsky",false,true);
		brick = loadTex("brick",false,true);
		wood = loadTex("wood",false,true);
		redCarpet = loadTex("redcarpet",false,true);
		greenCarpet = loadTex("greencarpet",false,true);
		blueCarpet = loadTex("bluecarpet",false,true);
		stone = loadTex("stone",false,true);
		slime = loadTex("slime",false,true);
		painting = loadTex("painting",false,true);
		outdoors = loadTex("outdoors",false,true);
		nextLevel = loadTex("nextlevel",false,true);
		prevLevel = loadTex("prevlevel",false,true);
		mechanical = loadTex("mechanical",false,true);
		books = loadTex("books",false,true);
		hedge = loadTex("hedge",false,true);
		mud = loadTex("mud",false,true);
		purpleBrick = loadTex("purplebrick",false,true);
		mechDoor = loadTex("mechdoor",false,true);
		standard = loadTex("standard",false,true);
		painting2 = loadTex("painting2",false,true);
		dopefish = loadTex("dopefish",false,true);
		redBrick = loadTex("redbrick",false,true);
		blueBrick = loadTex("bluebrick",false,true);
		deathRock = loadTex("deathrock",false,true);
		grass = loadTex("grass",false,true);
		ice = loadTex("ice",false,true);
		waterA0 = loadTex("watera0",false,true);
		waterA1 = loadTex("watera1",false,true);
		waterA2 = loadTex("watera2",false,true);
		waterA3 = loadTex("watera3",false,true);
		lavaA0 = loadTex("lavaa0",false,true);
		lavaA1 = loadTex("lavaa1",false,true);
		lavaA2 = loadTex("lavaa2",false,true);
		lavaA3 = loadTex("lavaa3",false,true);
		drainA0 = loadTex("draina0",false,true);
		drainA1 = loadTex("draina1",false,true);
		drainA2 = loadTex("draina2",false,true);
		drainA3 = loadTex("draina3",false,true);
		
		// Particles use the defaults: nearest filtering and clamp-to-edge wrapping.
		dir = "drawables/textures/particles/";
		fire = loadTex("fire");
		smoke = loadTex("smoke");
		splash = loadTex("splash");
		blood = loadTex("blood");
		spark = loadTex("spark");
		blast = loadTex("blast");
		blastA = loadTex("blasta");
		blast2 = loadTex("blast2");
		blast2A = loadTex("blast2a");
		blast3 = loadTex("blast3");
		blast3A = loadTex("blast3a");
		blastTrail = loadTex("blasttrail");
		blastATrail = loadTex("blastatrail");
		blast2Trail = loadTex("blast2trail");
		blast2ATrail = loadTex("blast2atrail");
		poison = loadTex("poison");
		ghostBlast = loadTex("ghostblast");
		goo = loadTex("goo");
		arrow = loadTex("arrow");
		arrowHead = loadTex("arrowhead");
		demonBlast = loadTex("demonblast");
		demonBlastTrail = loadTex("demonblasttrail");
		happy = loadTex("happy");
		leaf = loadTex("leaf");
		leaf2 = loadTex("leaf2");
		spider = loadTex("spider");
		f = loadTex("f");
		i = loadTex("i");
		r = loadTex("r");
		e = loadTex("e");
	}
	/**
	 * The shorter overloads default filterMode and repeatMode to false, giving nearest filtering
	 * and clamp-to-edge wrapping.
	 */
	public int loadTex(String name){
		return loadTex(name,false);
	}
	public int loadTex(String name,boolean filterMode){
		return loadTex(name,filterMode,false);
	}
	/**
	 * filterMode chooses GL_LINEAR instead of GL_NEAREST, and repeatMode chooses GL_REPEAT instead
	 * of GL_CLAMP_TO_EDGE, for both S and T.
	 */
	public int loadTex(String name,boolean filterMode,boolean repeatMode){
		int filter = GL11.GL_NEAREST;
		int edge = GL12.GL_CLAMP_TO_EDGE;
		if (filterMode){
			filter = GL11.GL_LINEAR;
		}
		if (repeatMode){
			edge = GL11.GL_REPEAT;
		}
		// For example, name "BlueBrick" with the walls dir reads
		// res/drawables/textures/walls/bluebrick.png. try-with-resources closes the stream on both
		// success and failure.
		try(InputStream in = ResourceLoader.getResourceAsStream(Strings.getInstance().RES_LOC+dir+name.toLowerCase()+".png")){
			Texture texture = TextureLoader.getTexture("PNG",in,filter);
			// glTexParameteri acts on whichever texture is bound to GL_TEXTURE_2D at this point.
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D,GL11.GL_TEXTURE_WRAP_S,edge);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D,GL11.GL_TEXTURE_WRAP_T,edge);
			return texture.getTextureID();
		}catch(Exception e){
			System.err.println("Failed to load texture");
			System.err.println(e);
		}
		// Reached only after an exception; 0 is returned as the failure ID.
		return 0;
	}
	
	/**
	 * Packed ARGB ints in row-major order, index y*width+x, kept after the upload.
	 */
	public int [] lightMap;			// light map colors.
	public void parseLightMap(BufferedImage img) {
 		lightMap = new int [img.getWidth() * img.getHeight()];
 		// A scansize equal to the width packs rows with no gaps, which the index arithmetic below
 		// depends on.
 		img.getRGB(0, 0, img.getWidth(), img.getHeight(), lightMap, 0, img.getWidth());
		
		// Convert map to ByteBuffer.
		int imageWidth = img.getWidth();
		int imageHeight = img.getHeight();
		
		// Four bytes per pixel, one each for R, G, B and A.
		ByteBuffer buffer = BufferUtils.createByteBuffer(imageWidth * imageHeight * 4);
		for(int j = 0; j < imageHeight; j++) {
			for(int i = 0; i < imageWidth; i++) {
				int pixel = lightMap[j * imageWidth + i];
				// Reorders ARGB ints into RGBA bytes. For example, 0x80FF4020 becomes FF, 40, 20,
				// 80.
				buffer.put((byte) ((pixel >> 16) & 0xFF));	// red
				buffer.put((byte) ((pixel >> 8) & 0xFF));	// green
				buffer.put((byte) (pixel & 0xFF));			// blue
				buffer.put((byte) ((pixel >> 24) & 0xFF));	// alpha
			}
		}
 
		// Sets the limit to the bytes written and the position to 0, so GL reads the pixels from
		// the start.
		buffer.flip();
		
		//	Generate lightmap texture unit.
		GL11.glEnable(GL11.GL_TEXTURE_2D);
 
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Each call creates a new texture and overwrites lightMapID with its ID.
		lightMapID = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, lightMapID);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		// Linear min filtering samples only level 0, so no mipmaps are needed for this texture.
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		// Uploads the buffer as level 0 in RGBA8 format, at the image's size, to the texture bound
		// just above.
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 
							0, 
							GL11.GL_RGBA8, 
							img.getWidth(), 
							img.getHeight(), 
							0, 
							GL11.GL_RGBA, 
							GL11.GL_UNSIGNED_BYTE, 
							buffer);
		
 
	}
}
