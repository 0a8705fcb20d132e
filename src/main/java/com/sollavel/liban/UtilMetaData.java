/*
 * Loads a tab-indented list of type names from an asset file into a tree, indexes the nodes by
 * name and in file order, answers path queries, and shows the flat list in a dialog. initData and
 * every Context-taking getter call loadTypesData, which reads the asset, builds the tree with
 * typesFromFileToTree, numbers it with calculateLftRgtForTree and fills the shared fields
 * typeRootNode, typeNodeDict and typeNodeAry. Later calls find typeRootNode set and skip the
 * reload, so the overloads without a Context depend on the data having been loaded already. The
 * static helpers split and join colon-separated type paths and need no loaded data.
 */
package com.sollavel.liban;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selveLor.Tool;

import org.apache.commons.lang3.StringUtils;

public class UtilMetaData {
    static final String LogTag=UtilMetaData.class.getSimpleName();

    /**
     * Asset path read by getMetaDataTypeFileContent; it is set once in the constructor.
     */
    public String MetaDataFileName;

    public UtilMetaData(String metaDataFileNameInAsset){
        this.MetaDataFileName=metaDataFileNameInAsset;
    }

    public void initData(Context ctx){
        loadTypesData(ctx);
    }

    private String getMetaDataTypeFileContent(Context ctx){
        AssetManager mgr = ctx.getAssets();
        String retStr=null;
        // Reads the whole asset in one read sized by available() and decodes the bytes with the
        // platform default charset; on IOException the error is logged and null is returned.
        try (InputStream is = mgr.open(this.MetaDataFileName)) {
            int len = is.available();
            byte[] buf = new byte[len];
            is.read(buf);
            retStr=new String(buf);
        }catch(IOException e){
            Log.d(LogTag,"getMetaDataTypeFileContent err:"+e.getMessage());
        }
        return retStr;
    }

    /**
     * Shared state filled by typesFromFileToTree; typeNodeAry keeps file order, which is also the
     * row order of TreeByListAdapter and therefore the position handed to the dialog's click
     * listener.
     */
    TreeNode_Type typeRootNode=null;
    HashMap<String,TreeNode_Type> typeNodeDict=null;
    public ArrayList<TreeNode_Type> typeNodeAry =null;
    ArrayList<HashMap<String, Object>> typeNodeAsDictAry=null;
    private void loadTypesData(Context ctx){
        // Loads at most once, because a non-null root marks the data as built.
        if(typeRootNode==null){
            typesFromFileToTree(ctx);
            if(typeNodeAsDictAry==null){
                //map to array
                typeNodeAsDictAry =new ArrayList<HashMap<String,Object>>();
                // Builds one name/level map per node in file order, using the same keys as KeyName
                // and KeyLevel.
                for(TreeNode_Type node:typeNodeAry){
                    HashMap<String,Object> dict=new HashMap<String, Object>();
                    dict.put("name",node.name);
                    dict.put("level",node.level);
                    typeNodeAsDictAry.add(dict);
                }
            }
        }
    }

    private void typesFromFileToTree(Context ctx){
        String content=getMetaDataTypeFileContent(ctx);

        String lines[]=content.split("\n");
        TreeNode_Type rootNode=null;
        HashMap<String,TreeNode_Type> nodeDict=new HashMap<String, TreeNode_Type>();
        ArrayList<TreeNode_Type> nodeAry=new ArrayList<TreeNode_Type>();
        TreeNode_Type prevNode=null;
        for(int i=0;i<lines.length;i++){
            String line=lines[i];
            // Leading empty tokens give the depth: "\t\tFoo" splits into two empty tokens and
            // "Foo", so the node gets level 2 and name Foo.
            String[] tokens=line.split("\t");
            int indentLevel=0;
            String typeText="";
            for(int j=0;j<tokens.length;j++){
                if(Tool.isStringEmpty(tokens[j])==false){
                    typeText=tokens[j].trim();
                    break;
                }else{
                    indentLevel++;
                }
            }

            TreeNode_Type node=new TreeNode_Type();
            node.name=typeText;
            node.level=indentLevel;
            // A repeated name overwrites the earlier entry in nodeDict, while both nodes stay in
            // nodeAry.
            nodeDict.put(node.name,node);
            nodeAry.add(node);

            //maintain node relation level;
            if(prevNode==null){
                // The first line becomes the root; the asserts expect level 0 here and a step of
                // exactly one level when going deeper.
                assert(node.level==0);
                rootNode=node;
            }else if(prevNode.level==node.level){
                node.parNode=prevNode.parNode;
                node.parNode.childNodes.add(node);
            }else if(prevNode.level < node.level){
                assert(prevNode.level+1 == node.level);
                node.parNode=prevNode;
                node.parNode.childNodes.add(node);
            }else {//prevNode.level > node.level
                // Climbs deltaLevel+1 parents. From a level-3 previous node to a level-1 node,
                // delta is 2 and the loop runs three times, reaching the level-0 ancestor, which
                // becomes the parent.
                int deltaLevel = prevNode.level-node.level;
                do {
                    prevNode=prevNode.parNode;
                }while(--deltaLevel >=0);
                node.parNode=prevNode;
                node.parNode.childNodes.add(node);
            }
            prevNode=node;
        }
        //calculate lft,rgt
        calculateLftRgtForTree(rootNode,0);

        // The fields are assigned only after the whole tree is built and numbered.
        typeRootNode=rootNode;
        typeNodeDict=nodeDict;
        typeNodeAry = nodeAry;
    }
    public TreeNode_Type getTypeNode(String typeName){
        return getTypeNode(null,typeName);
    }

    public TreeNode_Type getTypeNode(Context ctx,String typeName){
        loadTypesData(ctx);
        // An empty name is replaced by the literal default name, which getNodePathNameToShow also
        // returns unchanged as its own display text.
        if(Tool.isStringEmpty(typeName)) typeName="所有";
        TreeNode_Type tpNode=typeNodeDict.get(typeName);
        assert(tpNode!=null);
        return tpNode;
    }

    public ArrayList<String> getNodePathNameArray(String typeName){
        return getNodePathNameArray(null,typeName);
    }
    public ArrayList<String> getNodePathNameArray(Context ctx,String typeName){
        TreeNode_Type node = getTypeNode(ctx,typeName);
        ArrayList<String> ary=new ArrayList<String>();
        // The path starts with typeName as passed, not node.name, and ancestors are prepended. For
        // root R > A > B the result for B is [R, A, B], and an unknown name yields just
        // [typeName].
        ary.add(typeName);
        if(node!=null){
            TreeNode_Type pNode=node.parNode;
            while(pNode!=null){
                ary.add(0,pNode.name);
                pNode=pNode.parNode;
            }
        }
        return ary;
    }

    /**
     * For root R > A > B and name B, this returns "R:A:B".
     */
    public String getNodePathValueAsStr(String typeName){
        ArrayList<String> typeLst = getNodePathNameArray(typeName);
        return TypesPathAsArrayToString(typeLst);
    }

    public String getNodePathNameToShow(String typeName){
        if("所有".equals(typeName)){
            return typeName;
        }else {
            ArrayList<String> typeLst = getNodePathNameArray(typeName);
            Tool.myAssert(typeLst != null && typeLst.size() >= 2, "should typeLst!=null && typeLst.size()>=2");
            // Drops the root, so the display for B under R > A is "A--B".
            typeLst.remove(0);
            return Tool.join(typeLst, "--");
        }
    }

    /**
     * Splits on colons and drops blank parts, so ":A: B:" gives [A, B].
     */
    public static ArrayList<String> getTypeArrayFromTypeStrs(String typeStrs){
        ArrayList<String> ary=new ArrayList<String>();
        String[] parts = typeStrs.split(":");
        for(int i=0;i<parts.length;i++){
            String s=parts[i].trim();
            if(Tool.isStringEmpty(s)==false){
                ary.add(s);
            }
        }
        return ary;
    }

    /**
     * Returns the last non-blank part, or an empty string when there is none; "A:B" gives "B".
     */
    public static String getSmallestTypeFromTypeStrs(String typeStrs){
        ArrayList<String> ary=getTypeArrayFromTypeStrs(typeStrs);
        String type="";
        if(ary.size()>0){
            type=ary.get(ary.size()-1);
        }
        return type;
    }

    public static String getTypeNameFromPath(String typePath){
        String typeName="";
        if(Tool.isStringEmpty(typePath)==false){
            // String.split drops trailing empty strings, so "R:A:" yields "A"; input that
            // Tool.isStringEmpty accepts yields an empty string.
            String types[]=typePath.split(":");
            typeName=types[types.length-1];
        }
        return typeName;
    }

   public static String TypesPathAsArrayToString(List<?> types){
        String typeStr="";
        // A null or empty list gives an empty string without calling Tool.join.
        if(types!=null && types.size()>0){
            typeStr=Tool.join(types, ":", false);
        }
        return typeStr;
    }

    public static final String KeyName="name";
    public static final String KeyLevel="level";
    /**
     * Tree node holding the nested-set bounds lft/rgt, its depth, its parent and its ordered
     * children; after numbering, a node's descendants are exactly the nodes whose lft lies between
     * its lft and rgt.
     */
    public static class TreeNode_Type{
        public String name="";
        public int lft=0;
        public int rgt=0;
        public int level=0;
        public TreeNode_Type parNode=null;
        public ArrayList<TreeNode_Type> childNodes=new ArrayList<TreeNode_Type>();
    }

    /**
     * Numbers nodes depth-first and returns the next free number. A root with two leaves gets root
     * lft 0, leaves 1–2 and 3–4, and root rgt 5, and the call returns 6.
     */
    private int calculateLftRgtForTree(TreeNode_Type node,int lft){
        int next=lft;
        node.lft=next++;
        if(node.childNodes.size()==0){
            node.rgt=next++;
            return next;
        }else{
            for (int i=0;i<node.childNodes.size();i++){
                TreeNode_Type childNode= node.childNodes.get(i);
                next=calculateLftRgtForTree(childNode,next);
            }
            node.rgt=next++;
            return next;
        }
    }

    /**
     * Logs one tab-separated line per node (name, parent name, level, lft, rgt) in preorder.
     */
    private void printTypeTree(TreeNode_Type node){
        String parType="";
        if(node.parNode!=null) parType=node.parNode.name;
        String s=node.name+"\t"+parType+"\t"+node.level+"\t"+node.lft+"\t"+node.rgt;
        Log.d("",s);

        if(node.childNodes.size()>0){
            for(int i=0;i<node.childNodes.size();i++){
                TreeNode_Type childNode=node.childNodes.get(i);
                printTypeTree(childNode);
            }
        }
    }

    void printTypeTree(Context ctx){
        loadTypesData(ctx);
        printTypeTree(this.typeRootNode);
    }

    /**
     * Shows every type node as one indented row; the listener receives the row position, which is
     * an index into typeNodeAry.
     */
    public void showDialog_TreeByList(Activity actv, DialogInterface.OnClickListener listenerListItemClick){
        AlertDialog.Builder builder=new AlertDialog.Builder(actv);
        UtilMetaData.TreeByListAdapter lstAdapter=new UtilMetaData.TreeByListAdapter(actv);
        builder.setAdapter(lstAdapter,listenerListItemClick);
        builder.setNegativeButton("取消",null);
        AlertDialog dlg=builder.create();
        dlg.show();
    }

    class TreeByListAdapter extends BaseAdapter{
        Activity m_actv;
        TreeByListAdapter(Activity actv){
            m_actv=actv;
            // Loads the data before the dialog asks for getCount.
            initData(actv);
        }
        @Override
        public int getCount() {
            return typeNodeAry==null?0:typeNodeAry.size();
        }
        @Override
        public Object getItem(int position) {
            return typeNodeAry.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vwItem=convertView;
            // Reuses the recycled row view and inflates row_textline only when none is given.
            if(vwItem==null){
                LayoutInflater inflater=m_actv.getLayoutInflater();
                vwItem=inflater.inflate(R.layout.row_textline, null);
            }

            TextView textView=(TextView)vwItem.findViewById(R.id.tv1);
            TreeNode_Type node=(TreeNode_Type) this.getItem(position);
            String indentStr="";
            // Root-level rows get no prefix. Deeper rows get a prefix built by
            // Tool.generateArrayWithFillItem from two spaces and the level, joined with no
            // separator.
            if(node.level>0){
                indentStr= StringUtils.join(Tool.generateArrayWithFillItem("  ",node.level),"");
            }
            textView.setText(indentStr+node.name);
            return vwItem;
        }
    }
}
