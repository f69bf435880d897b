/*
 * Produces variable and expression feature lists for one source line of a subject, and drives
 * whole-subject training output through Main. Both generate methods go through getVisitor. It
 * reuses the last LineToFeatureVisitor when file and line match, and otherwise parses the file
 * with getCU and runs a new visitor over it. getCU keeps parsed compilation units in a small
 * static cache keyed by absolute path, so several lines in one file need one parse. The Subject
 * overloads only turn a subject into its source root and delegate.
 */
package edu.belriza.sei.conditon.simple;

import edu.belriza.sei.conditon.util.SubjectsUtil;
import edu.belriza.sei.conditon.util.config.ConfigLoader;
import edu.belriza.sei.conditon.util.config.Subject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;

public class FeatureGenerator {

	// for test
	public static void main(String[] args) {
		// Prints features of one fixed file and line for the first configured subject only,
		// stopping at the break.
		List<Subject> subjects = new ArrayList<>();
		ConfigLoader.getDefects4JSubjectsInfo(subjects);
		for (Subject subject : subjects) {
			String path = "org/jfree/data/DefaultKeyedValues.java";
			int line = 363;
			List<String> res = generateVarFeature(subject, path, line);
			for (String s: res) System.out.println(s);
			
			System.out.println("EXPR:");
			
			res = generateExprFeature(subject, path, line);
			for (String s: res) System.out.println(s);
			break;
		}
	}
	
	/**
	 * The cache is static, so cached units are shared by every caller in the JVM.
	 */
	private static Map<String, CompilationUnit> cuBuffer = new HashMap<>(5); 
	
	/**
	 * The whole cache is cleared once it holds more than five units, so it peaks at six: with six
	 * stored, the next put empties it and leaves one.
	 */
	private static void addCUtoBuf(String key, CompilationUnit value) {
		if (cuBuffer.size() > 5) cuBuffer.clear();
		cuBuffer.put(key, value);
	}
	
	private static CompilationUnit getCUFromBuf(String absPath) {
		for (String path : cuBuffer.keySet()) {
			if (path.equals(absPath)) {
				return cuBuffer.get(path);
			}
		}
		return null;
	}
	
	private static CompilationUnit getCU(String subjectSrcPath, File javaSrcFile) {
		CompilationUnit cu = getCUFromBuf(javaSrcFile.getAbsolutePath());
		if (cu != null) return cu;
		byte[] input = null;
		try {
		    BufferedInputStream bufferedInputStream;
		    bufferedInputStream = new BufferedInputStream(new FileInputStream(javaSrcFile));
		    // A read failure is rethrown unchecked rather than skipped, so the caller sees it.
		    input = new byte[bufferedInputStream.available()];
		    bufferedInputStream.read(input);
		    bufferedInputStream.close();
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		// Compile with Eclipse Preference.
		final ASTParser parser = ASTParser.newParser(AST.JLS8);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setResolveBindings(true);
		// UTF-8, as the environment declares for the source folders
		final char[] rawSource = new String(input, StandardCharsets.UTF_8).toCharArray();
		parser.setSource(rawSource);
		parser.setStatementsRecovery(true);
		parser.setBindingsRecovery(true);
		parser.setIgnoreMethodBodies(false);
		parser.setCompilerOptions(JavaCore.getOptions());

		String fileName = javaSrcFile.getName();
		parser.setUnitName(fileName);

		String absPath = javaSrcFile.getParentFile().getAbsolutePath();

		// Bindings resolve against the subject's source root and the file's own directory, plus
		// rt.jar of the running Java home.
		String[] sources = {subjectSrcPath, absPath};
		String javaHome = System.getProperty("java.home");
		String[] classpath = {javaHome + "/lib/rt.jar"};
		parser.setEnvironment(classpath, sources, new String[] { "UTF-8", "UTF-8" }, true);
		cu = (CompilationUnit) parser.createAST(null);
		addCUtoBuf(javaSrcFile.getAbsolutePath(), cu);
		return cu;
	}

    /**
     * This is a single-entry cache: a var call and an expr call for the same file and line share
     * one parse and one visit.
     */
    private static LineToFeatureVisitor visitorBuffer = null;
	
	private static LineToFeatureVisitor getVisitor(String subjectSrcPath, String relativePath, int line) {
		String absPath = subjectSrcPath + "/" + relativePath; 
		if (visitorBuffer != null && visitorBuffer.getFile().getAbsolutePath().equals(absPath)
				&& visitorBuffer.getLine() == line) {
			return visitorBuffer;
		} else {
			File javaSrcFile = new File(absPath);
			CompilationUnit compilationUnit = getCU(subjectSrcPath, javaSrcFile);
			LineToFeatureVisitor visitor = new LineToFeatureVisitor(compilationUnit,
					javaSrcFile, line);
			compilationUnit.accept(visitor);
			visitorBuffer = visitor;
			return visitor;
		}
	}
	
	
	public static void generateTrainFeature(String subSrcPath,
			String targetVarFile,
			String targetExprFile) {
		// Static visitor state is cleared first, since both passes below write their static
		// results only after all files.
		Main.resetVisitors();
		// forEachJavaFile resolves bindings against this source root
		Main.subjectSrcPath = subSrcPath;
		ArrayList<File> srcFileList = new ArrayList<>(500);
	    SubjectsUtil.getFileList(subSrcPath, srcFileList);   
	    // Variable pairs go to targetVarFile first, then if-statement features to targetExprFile,
	    // over the same file list.
	    Main.forEachJavaFile(srcFileList, SplIfAndVariablePairVisitor.class, targetVarFile);
	    Main.forEachJavaFile(srcFileList, SplIfStmtVisitor.class, targetExprFile);
	}
	
	
	/**
	 * 生成表达式测试用特征向量
	 * @param subjectSrcPath 项目源码的绝对路径
	 * @param relativePath 缺陷源码的路径
	 * @param line 分隔行号
	 * @return 特征序列
	 */
	public static List<String> generateExprFeature(String subjectSrcPath, String relativePath, int line) {
		return getVisitor(subjectSrcPath, relativePath, line).getExprResult();
	}
	
	public static List<String> generateExprFeature(Subject subject, String relativePath, int line) {
		String subName = subject.getName();
		int bugId = subject.getId();
		// For example, name Foo, id 3 and path /src give DEFECTS4J_ROOT + Foo/Foo_3_buggy/src.
		String subjectSrcPath = Main.DEFECTS4J_ROOT + subName + "/"
				+ subName + "_" + bugId + "_buggy" + subject.getPath();
		return generateExprFeature(subjectSrcPath, relativePath, line);
	}
	
	/**
	 * 生成变量测试用特征向量
	 * @param subjectSrcPath 项目源码的绝对路径
	 * @param relativePath 缺陷源码的路径
	 * @param line 分隔行号
	 * @return 特征序列
	 */
	public static List<String> generateVarFeature(String subjectSrcPath, String relativePath, int line) {
		return getVisitor(subjectSrcPath, relativePath, line).getVarResult();
	}
	
	public static List<String> generateVarFeature(Subject subject, String relativePath, int line) {
		String subName = subject.getName();
		int bugId = subject.getId();
		// This builds the same root as the expression overload.
		String subjectSrcPath = Main.DEFECTS4J_ROOT + subName + "/"
				+ subName + "_" + bugId + "_buggy" + subject.getPath();
		return generateVarFeature(subjectSrcPath, relativePath, line);
	}
	
}
