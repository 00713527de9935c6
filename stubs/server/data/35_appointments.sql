-- Stub server: when an appointment was visited, and the dynamic forms (DynamicForm): the organisation's
-- blank form (customerid NULL) and each customer's filled-in copy.
ALTER TABLE appointment ADD COLUMN visittime TIMESTAMP;

CREATE TABLE form (
    id INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT, customerid VARCHAR(64), formdata VARCHAR(8000),
    updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

INSERT INTO form (orgid, customerid, formdata) VALUES (1, NULL, '[{"Values":['
    || '{"type":"TextView","label":"Visit report"},'
    || '{"type":"EditText","placeholder":"Remarks","value":""},'
    || '{"type":"Spinner","label":"Interest","listitems":"High,Medium,Low","defaultvalue":"Medium","value":""},'
    || '{"type":"CheckBox","placeholder":"Sample given","defaultvalue":"0","value":""}]}]');
