/*
 * Supplies the panel's compact and wide layout trees over the same seven named views, and marks
 * the graph view fixed before the base class applies the chosen tree. In both trees the outer spec
 * holds a group followed by changes, and that group holds the branches and output spec, graph, and
 * a spec holding files, comments and details.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

public final class TreeLayoutPanel
	extends com.miratra.richtext.gui.LayoutPanel
{
	public TreeLayoutPanel(final Composite parent, final com.miratra.richtext.gui.LayoutSettings settings)
	{
		super(parent, settings);
	}

	/**
	 * In the compact tree details gets its own spec, and files with comments are attached to it
	 * through addColumns.
	 */
	@Override
	protected LayoutSpec createCompactLayout()
	{
		final LayoutSpec detailsSpecification = new LayoutSpec();
		detailsSpecification.add("branches", 1, 2, true);
		detailsSpecification.add("output", 1, 1, true);

		final LayoutSpec filesBranchSpec = new LayoutSpec();
		filesBranchSpec.add("details", 1, 1, true);

		final LayoutSpec filesCommentSpec = new LayoutSpec();
		filesCommentSpec.add("files", 1, 2, true);
		filesCommentSpec.add("comments", 1, 2, true);
		filesBranchSpec.addColumns(filesCommentSpec);

		final LayoutSpec fileLogAndGraphSpecification = new LayoutSpec();
		fileLogAndGraphSpecification.addSpec(detailsSpecification);
		fileLogAndGraphSpecification.add("graph", 4, 3, true);
		fileLogAndGraphSpecification.addSpec(filesBranchSpec);

		final LayoutSpec specification = LayoutFactory.create();
		specification.addSpec(fileLogAndGraphSpecification);
		specification.add("changes", 4, 3, true);
		return specification;
	}

	/**
	 * In the wide tree files and details form the column group, and comments is added next to that
	 * group in the same spec.
	 */
	@Override
	protected LayoutSpec createWideLayout()
	{
		final LayoutSpec outputSpecification = new LayoutSpec();
		outputSpecification.add("branches", 1, 2, true);
		outputSpecification.add("output", 1, 1, true);

		final LayoutSpec filesCommentSpec = new LayoutSpec();
		filesCommentSpec.add("files", 2, 2, true);
		filesCommentSpec.add("details", 1, 2, true);

		final LayoutSpec filesCommentSpec2 = new LayoutSpec();
		filesCommentSpec2.addColumns(filesCommentSpec);
		filesCommentSpec2.add("comments", 2, 2, true);

		final LayoutSpec fileLogAndGraphSpecification = new LayoutSpec();
		fileLogAndGraphSpecification.addSpec(outputSpecification);
		fileLogAndGraphSpecification.add("graph", 3, 2, true);
		fileLogAndGraphSpecification.addSpec(filesCommentSpec2);

		final LayoutSpec specification = LayoutFactory.create();
		specification.addSpec(fileLogAndGraphSpecification);
		specification.add("changes", 4, 4, true);
		return specification;
	}

	/**
	 * Looks up graph in whichever spec is being applied and fixes it before delegating, so the
	 * flag is set for both layouts.
	 */
	@Override
	protected void applyLayout(final LayoutSpec specification)
	{
		LayoutFactory.wrap("graph", specification)
			.setFixed(true);

		super.applyLayout(specification);
	}
}
