/*
 * Asks the user whether to install a detected update, in a JFace dialog whose confirm button is
 * bound to OK and decline button to Cancel. The dialog area is a three-column grid with five empty
 * labels followed by the prompt. create() sets the title and icon once the shell exists, and the
 * window opens at a fixed 356 by 199 pixels.
 */
package com.rallator.update;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class JfaceDialog extends Dialog {

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public JfaceDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The cast relies on the base dialog area using a GridLayout.
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.numColumns = 3;

		// The five empty labels fill row 1 and the first two cells of row 2 of the three-column
		// grid, so the prompt lands in row 2, column 3.
		Label label_3 = new Label(container, SWT.NONE);

		Label label_4 = new Label(container, SWT.NONE);

		Label label = new Label(container, SWT.NONE);

		Label label_1 = new Label(container, SWT.NONE);

		Label label_2 = new Label(container, SWT.NONE);

		CLabel lblMessage = new CLabel(container, SWT.NONE);
		lblMessage.setText("检测到有更新，是否更新？");
		return container;
	}

	/**
	 * Set the title and icon of the dialog shell.
	 */
	@Override
	public void create() {
		// getShell() returns the shell only after super.create() has built it, so the title and
		// icon are set afterwards.
		super.create();
		getShell().setText("更新");
		getShell().setImage(SWTResourceManager.getImage("icons/yzc.ico"));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Only the label text is replaced; the IDs still set the return code, OK for confirm and
		// Cancel for decline.
		Button button = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		button.setText("确认更新");

		Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		cancelButton.setText("暂不更新");
	}

	@Override
	protected void okPressed() {
		System.out.println("okPressed");
		super.okPressed();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(356, 199);
	}
}
