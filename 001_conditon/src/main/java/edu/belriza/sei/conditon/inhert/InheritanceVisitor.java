/*
 * Builds the shared allClass map from class keys to ClassInfo, linking each top-level class to its
 * superclass and recording its fields. Within a compilation unit the imports are visited before
 * the types, so importedNames is filled before visit(TypeDeclaration) resolves the written
 * superclass name through resolveType. A superclass met before its own file gets a placeholder
 * entry from getClsInfo, and later visits fill that entry in. hasNamedBrother searches beside the
 * file given to the most recently constructed visitor.
 */
package edu.belriza.sei.conditon.inhert;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.QualifiedType;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class InheritanceVisitor extends ASTVisitor {

	/**
	 * Every instance shares this map, so entries from all visited files accumulate here, keyed
	 * like a.b.Foo.
	 */
	public static HashMap<String, ClassInfo> allClass = new HashMap<String, ClassInfo>();
	
	/**
	 * Maps each simple name to its imported full name, e.g. Foo to a.b.Foo, for this visitor's
	 * file only.
	 */
	private HashMap<String, String> importedNames = new HashMap<String, String>();
	
	private static File file;
	
	public InheritanceVisitor(File file) {
	    InheritanceVisitor.file = file;
    }

	/**
	 * The form Main.forEachJavaFile builds visitors with.
	 */
	public InheritanceVisitor(CompilationUnit cu, File file, char[] rawSource) {
		this(file);
	}
	
	/**
	 * True when a .java file with this base name sits in file's directory, e.g. Foo matches
	 * Foo.java; a null name never matches.
	 */
	private static boolean hasNamedBrother(String clzName) {
	  File parent = file.getParentFile();
	  for (File brother: parent.listFiles()) {
	    if (brother.getName().endsWith(".java")) {
	      String fname = brother.getName().substring(0, brother.getName().length() - 5);
	      if (fname.equals(clzName)) {
	        return true;
	      }
	    }
	  }
	  return false;
	}
	
	private static boolean isValidClsFullName(String cls) {
		String regex = "^(org|com).*";
		Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(cls);
        return matcher.find();
	}
	
	/**
	 * There is one ClassInfo per key, created on first use, so a parent and child from different
	 * files share one object.
	 */
	private static ClassInfo getClsInfo(String key) {
		if (allClass.containsKey(key)) {
			return allClass.get(key);
		} else {
			ClassInfo ci = new ClassInfo(key);
			allClass.put(key, ci);
			return ci;
		}
	}
	
	/**
	 * The type is first reduced to a bare name: a qualified type gives its last segment and a
	 * parameterized type its raw type, e.g. List<String> gives List. An unhandled kind prints a
	 * trace and leaves the name null, so it resolves to null.
	 */
	private String resolveType(String curPkg, Type tp) {
		String fatherKey = null;
		String tpStr = null;
		if (tp instanceof SimpleType) {
			tpStr = tp.toString();
			fatherKey = importedNames.get(tpStr);
		} else if (tp instanceof QualifiedType) {
          tpStr = ((QualifiedType) tp).getName().toString();
          fatherKey = importedNames.get(tpStr);
        } else if (tp instanceof ParameterizedType) {
			tpStr = ((ParameterizedType) tp).getType().toString();
			fatherKey = importedNames.get(tpStr);
		} else {
			try {
				throw new Exception(tp.getClass().getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Not imported: a sibling file in the same directory is taken as the same package, e.g.
		// Foo in a.b becomes a.b.Foo, and Foo in the default package stays Foo.
		if (fatherKey == null) {
		  if (hasNamedBrother(tpStr)) {
		    // ｌｉｂｒａｒｙ的没有引用某包，肯定都是同级别的子类
		    return curPkg.length() == 0 ? tpStr : curPkg + "." + tpStr;
		  } else {
		    return null;
		  }
		}
		// 标准库的本地保存ｊａｖａ源码，无类继承关系，无需收集
		if (fatherKey.startsWith("java.")) return null;
		// A key that does not start with org or com only prints a trace; it is still returned and
		// linked.
		if (!isValidClsFullName(fatherKey)) {
			try {
				throw new Exception("FATHER: " + fatherKey + " CLD PKG: " + curPkg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fatherKey;
	}
	
	@Override
	public boolean visit(ImportDeclaration node) {
		Name nm = node.getName();
		if (nm instanceof QualifiedName) {
			QualifiedName qnm = (QualifiedName) nm;
			importedNames.put(qnm.getName().toString(), qnm.toString());
		} else if (nm instanceof SimpleName) {
			importedNames.put(nm.toString(), nm.toString());
		} else {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.visit(node);
	}
	
	@Override
    public boolean visit(TypeDeclaration node) {
		String pkg = "";
		CompilationUnit cu = (CompilationUnit) node.getRoot();	
		// Only a type directly under the compilation unit is recorded; member types return false
		// here and are skipped.
		if (cu != node.getParent()) return false; 
		if (cu != null) {
			if (cu.getPackage() != null) {
				pkg = cu.getPackage().getName().getFullyQualifiedName();
			}
		}
		// For example, class Bar in package a.b gives a.b.Bar, and in the default package just
		// Bar.
		String key = pkg.length() == 0 ? node.getName().getIdentifier() : pkg + "." + node.getName();
		System.out.println(">>>> CLASS: " + key);
		ClassInfo clzInfo = getClsInfo(key);
		
		// Only the superclass is linked; implemented interfaces are not read.
		Type superTp = node.getSuperclassType();
		if (superTp != null) {
			String fatherKey = resolveType(pkg, superTp);
			if (fatherKey != null) {
				ClassInfo fatherInfo = getClsInfo(fatherKey);
				clzInfo.setSuperCls(fatherInfo);
			}
		}
		
		// Fields need their own visitor because this method returns false, so the default
		// traversal never reaches them.
		for (Iterator it = node.bodyDeclarations().iterator(); it.hasNext();) {
            ASTNode body = (ASTNode) it.next();
            if (body instanceof FieldDeclaration) {
            	FieldVisitor fldVisitor = new FieldVisitor(clzInfo);
            	body.accept(fldVisitor);
            }
        }
		
		// stop the outer one visit
		return false;
    }
	
	private class FieldVisitor extends ASTVisitor {

		ClassInfo clsInfo;

		public FieldVisitor(ClassInfo ci) {
			this.clsInfo = ci;
		};

		@Override
		public boolean visit(FieldDeclaration node) {
			// Modifiers are checked in the order public, private, protected; a field with none of
			// these keywords gets DEFAULT.
			FiledInfo.InherMod mod = null;
			int mods = node.getModifiers();
			if (Modifier.isPublic(mods)) {
				mod = FiledInfo.InherMod.PUBLIC;
			} else if (Modifier.isPrivate(mods)) {
				mod = FiledInfo.InherMod.PRIVATE;
			} else if (Modifier.isProtected(mods)) {
				mod = FiledInfo.InherMod.PROJECT;
			} else {
				mod = FiledInfo.InherMod.DEFAULT;
			}
			boolean isStatic = Modifier.isStatic(mods);
			boolean isFinal = Modifier.isFinal(mods);
			Type tp = node.getType();
			String tpStr = null;
			// This is the same reduction as in resolveType, while other kinds such as arrays and
			// primitives keep their full text, e.g. int[].
			if (tp instanceof QualifiedType) {
				tpStr = ((QualifiedType) tp).getName().toString();
			}
			else if (tp instanceof ParameterizedType) {
				tpStr = ((ParameterizedType)tp).getType().toString();
			} else {
				tpStr = tp.toString();
			}
			// One FiledInfo is made per declared name, so int a, b; adds two entries that share
			// modifiers and type.
			for (Iterator it = node.fragments().iterator(); it.hasNext();) {
				VariableDeclarationFragment frag = (VariableDeclarationFragment) it.next();
				FiledInfo fldInfo = new FiledInfo(mod, isStatic, isFinal, tpStr, frag.getName().toString());
				clsInfo.getFields().add(fldInfo);
			}
			return super.visit(node);
		}

	}

}
