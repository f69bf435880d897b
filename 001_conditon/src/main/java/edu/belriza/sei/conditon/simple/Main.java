/*
 * Drives feature extraction over whole subjects: each driver lists a subject's Java files and
 * points subjectSrcPath at its source root. It then runs forEachJavaFile once with
 * SplIfAndVariablePairVisitor and once with SplIfStmtVisitor. forEachJavaFile parses each file
 * with bindings, hands it to a new visitor made by reflection, and after the last file calls that
 * visitor class's static writer. Visitor results live in static state across files, so
 * resetVisitors runs before each subject. main picks either the configured other projects or the
 * DEFECTS4J subjects by its first argument.
 */
package edu.belriza.sei.conditon.simple;

import edu.belriza.sei.conditon.inhert.ClassInfo;
import edu.belriza.sei.conditon.inhert.InheritanceVisitor;
import edu.belriza.sei.conditon.simple.ab.VariableVisitor;
import edu.belriza.sei.conditon.util.SubjectsUtil;
import edu.belriza.sei.conditon.util.config.ConfigLoader;
import edu.belriza.sei.conditon.util.config.Subject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class Main {

  private static Logger logger = org.apache.log4j.Logger.getLogger(Main.class);

  public static String DEFECTS4J_ROOT = "/home/user/workspace/defects4j/src/";

  /**
   * This is the first source root for binding resolution in forEachJavaFile; each driver sets it
   * before parsing.
   */
  public static String subjectSrcPath = "";

  public static final String OUTPUT_ROOT = "/home/user/tmp/res/";

  public static final String TEST_OUTPUT_ROOT = "/home/user/tmp/test/";

  /**
   * Both visitor classes collect through static state and write it after a whole pass, so this
   * runs before each subject.
   */
  protected static void resetVisitors() {
	  SplIfAndVariablePairVisitor.reset();
	  SplIfStmtVisitor.reset();
  }
  /**
   * Parses every file and runs a fresh visitor built by reflection from a public (CompilationUnit,
   * File, char[]) constructor. A read or reflection failure prints a trace and skips that file.
   * Results are written once after the loop, chosen by visitor class.
   */
  protected static void forEachJavaFile(ArrayList<File> srcFileList, Class<?> visitorCls, String output) {
	  for (File javaSrcFile : srcFileList) {
		  byte[] input = null;
		  try {
		      BufferedInputStream bufferedInputStream;
		      bufferedInputStream = new BufferedInputStream(new FileInputStream(javaSrcFile));
		      // The whole file is read in one call sized by available(); a failed open or read
		      // skips just that file.
		      input = new byte[bufferedInputStream.available()];
		      bufferedInputStream.read(input);
		      bufferedInputStream.close();
		  } catch (FileNotFoundException e) {
			e.printStackTrace();
			continue;
		  } catch (IOException e) {
			e.printStackTrace();
			continue;
		  }

		  // Compile with Eclipse Preference.
		  final ASTParser parser = ASTParser.newParser(AST.JLS8);
		  parser.setKind(ASTParser.K_COMPILATION_UNIT);
		  parser.setResolveBindings(true);
		  final char[] rawSource = new String(input, StandardCharsets.UTF_8).toCharArray();
		  parser.setSource(rawSource);
		  parser.setStatementsRecovery(true);
		  parser.setBindingsRecovery(true);
		  parser.setIgnoreMethodBodies(false);
		  parser.setCompilerOptions(JavaCore.getOptions());
		  
		  String fileName = javaSrcFile.getName();
		  parser.setUnitName(fileName);
		  
		  String absPath = javaSrcFile.getParentFile().getAbsolutePath();
		  
		  // Bindings resolve against the subject root and this file's directory, plus rt.jar of
		  // the running Java home, with both sources read as UTF-8.
		  String[] sources = {subjectSrcPath, absPath};
		  String javaHome = System.getProperty("java.home");
		  String[] classpath = {javaHome + "/lib/rt.jar"};
		  parser.setEnvironment(classpath, sources, new String[] { "UTF-8", "UTF-8" }, true);
	
		  CompilationUnit cu = (CompilationUnit) parser.createAST(null);

		  try {
			  // A fresh instance is made per file, so per-instance state such as imports does not
			  // carry over, while static state does.
			  ASTVisitor visitor = (ASTVisitor) visitorCls.getConstructor(CompilationUnit.class, File.class, char[].class).newInstance(cu, javaSrcFile, rawSource);
			  cu.accept(visitor);
		  } catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		  } catch (IllegalArgumentException e) {
			e.printStackTrace();
		  } catch (InvocationTargetException e) {
			e.printStackTrace();
		  } catch (NoSuchMethodException e) {
			e.printStackTrace();
  		  } catch (SecurityException e) {
  			e.printStackTrace();
		  }
	  }
	  // Only the visitor class picks the writer. For InheritanceVisitor, output is ignored and the
	  // class map is printed instead, and any other class writes nothing.
	  if (visitorCls.equals(SplIfStmtVisitor.class)) {
		  SplIfStmtVisitor.writeIfVector(output);
	  } else if (visitorCls.equals(InheritanceVisitor.class)) {
		  for (String key : InheritanceVisitor.allClass.keySet()) {
			  System.out.println("---- " + key);
		  }
		  System.out.println();
		  // Prints each child with the superclass key it was linked to, skipping classes with no
		  // recorded superclass.
		  for (ClassInfo value : InheritanceVisitor.allClass.values()) {
			  if (value.getSuperCls() != null) {
				  System.out.println(value.getClsName() + "\n=>\t"
						  + value.getSuperCls().getClsName());
			  }
		  }
	  } else if (visitorCls.equals(VariableVisitor.class)) {
	      VariableVisitor.writeallVarsWithinCU(output);
	  } else if (visitorCls.equals(SplIfAndVariablePairVisitor.class)) {
		  SplIfAndVariablePairVisitor.writeIfVector(output);
	  }
  }

  private static void processDefects4J() {
    List<Subject> subjects = new ArrayList<>();
    ConfigLoader.getDefects4JSubjectsInfo(subjects);
    for (Subject subject : subjects) {
    	double startTime = System.currentTimeMillis();
    	resetVisitors();
    	String subName = subject.getName();
      	int bugId = subject.getId();

      	// For example, name Foo and id 3 give DEFECTS4J_ROOT + Foo/Foo_3_buggy plus the subject
      	// path.
      	String filePath = DEFECTS4J_ROOT + subName + "/" + subName + "_" + bugId + "_buggy" + subject.getPath();
      	subjectSrcPath = filePath;
      	ArrayList<File> srcFileList = new ArrayList<>(500);
      	SubjectsUtil.getFileList(filePath, srcFileList);   
      	logger.info(subName.toUpperCase() + "_" + bugId + " TOTAL JAVA FILE : "
        	+ srcFileList.size());
      
      	String varOutput = OUTPUT_ROOT + subName + "_" + bugId + ".var.csv";
      	forEachJavaFile(srcFileList, SplIfAndVariablePairVisitor.class, varOutput);

      	// The expression output is a prefix without an extension, unlike the .var.csv variable
      	// file.
      	String exprOutput = OUTPUT_ROOT + subName + "_" + bugId;
      	forEachJavaFile(srcFileList, SplIfStmtVisitor.class, exprOutput);

      	srcFileList.clear();
      	double endTime = System.currentTimeMillis();
      	logger.info(subName.toUpperCase() + "_" + bugId + " USED TIME: " + ((endTime - startTime) / 1000) + " s");
      	// Only the first subject is processed, because this break ends the loop.
      	break;
    }
  }

  private static void processOtherProject() {
	  List<Subject> subjects = new ArrayList<>();
	  ConfigLoader.getOtherSubjectsInfo(subjects);
	  for (Subject subject: subjects) {
		  double startTime = System.currentTimeMillis();
    	  resetVisitors();
    	  String subName = subject.getName();
      	// These subjects take their root from the config rather than DEFECTS4J_ROOT, and their
      	// output goes under the github folder, named without a bug id.
      	String filePath = subject.getRoot() + subject.getPath();
      	subjectSrcPath = filePath;
      	ArrayList<File> srcFileList = new ArrayList<>(500);
      	SubjectsUtil.getFileList(filePath, srcFileList);   
      	logger.info(subName.toUpperCase() + " TOTAL JAVA FILE : "
        	+ srcFileList.size());
      
      	String varOutput = OUTPUT_ROOT + "github/" + subName + ".var.csv";
      	forEachJavaFile(srcFileList, SplIfAndVariablePairVisitor.class, varOutput);
      
      	String exprOutput = OUTPUT_ROOT + "github/" + subName;
      	forEachJavaFile(srcFileList, SplIfStmtVisitor.class, exprOutput);

      	srcFileList.clear();
      	double endTime = System.currentTimeMillis();
      	logger.info(subName.toUpperCase() + " USED TIME: " + ((endTime - startTime) / 1000) + " s");
      	
	  }
  }
  
  /**
   * Runs only the variable pass over the given relative paths and, unlike the other drivers, does
   * not call resetVisitors.
   */
  public static void processTestDefects4J(Subject subject, String[] files, String varOutput) {
    String subName = subject.getName();
    int bugId = subject.getId();
    String subjectRoot = DEFECTS4J_ROOT + subName + "/" + subName + "_" + bugId + "_buggy" + subject.getPath();
    subjectSrcPath = subjectRoot;
    ArrayList<File> srcFileList = new ArrayList<>();
    for (String path: files) {
      File file = new File(subjectRoot + "/" + path);
      // This is checked only when assertions are enabled; otherwise a missing file reaches
      // forEachJavaFile, which prints the open failure and skips it.
      assert file.exists() == true;
      srcFileList.add(file);
    }
    forEachJavaFile(srcFileList, SplIfAndVariablePairVisitor.class, varOutput);
  }
  
  public static void main(String[] args) {
	double startTime = System.currentTimeMillis();
	// Any first argument other than other, or no argument, selects the DEFECTS4J run.
	if (args.length > 0 && "other".equals(args[0])) {
	  processOtherProject();
	} else {
	  processDefects4J();
	}
	double endTime = System.currentTimeMillis();
	logger.info("ALL USED TIME: " + ((endTime - startTime) / 1000) + " s");
  }
}
